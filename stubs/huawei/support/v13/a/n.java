// Stand-in for the phone support library's vertical over-scroll bounce (huawei.support.v13.a.n): the list keeps the
// plain RecyclerView's own edge effect, so attaching adds nothing.
package huawei.support.v13.a;

import huawei.support.v13.a.a.b;

public class n {
    private final b adapter;

    public n(b adapter) {
        this.adapter = adapter;
    }
}
