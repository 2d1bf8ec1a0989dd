/*
 * Function reference base with three constructors: without a receiver, with an explicit receiver,
 * or with the class taken from a declaration container.
 */
package com.huawei.hms.videoeditor.apk.support;

public class ReceiverCommand extends FunctionReference {
    public ReceiverCommand(int i, Class owner, String str, String str2, int i2) {
        super(i, CallableReference.NO_RECEIVER, owner, str, str2, i2);
    }

    public ReceiverCommand(int i, Object receiver, Class owner, String str, String str2, int i2) {
        super(i, receiver, owner, str, str2, i2);
    }

    public ReceiverCommand(int i, Receiver owner, String str, String str2) {
        // The final flag is 0 for a KClass owner and 1 otherwise.
        super(i, CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), str, str2,
                !(owner instanceof KClass) ? 1 : 0);
    }
}
