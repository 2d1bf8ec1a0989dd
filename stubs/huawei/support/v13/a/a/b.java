// Stand-in for the phone support library's over-scroll adapter of a RecyclerView (huawei.support.v13.a.a.b): holds the
// list it decorates.
package huawei.support.v13.a.a;

import android.support.v7.widget.RecyclerView;

public class b {
    private final RecyclerView recyclerView;

    public b(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getView() {
        return recyclerView;
    }
}
