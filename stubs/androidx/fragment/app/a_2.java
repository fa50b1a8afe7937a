package androidx.fragment.app;

/* Stand-in for the obfuscated copy of androidx's fragment transaction: hands on to a real
 * FragmentTransaction (c adds a fragment, f commits). */
public class a_2 {
    private final FragmentTransaction transaction;

    public a_2(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public a_2 c(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public int f(boolean allowStateLoss, boolean reordering) {
        transaction.setReorderingAllowed(reordering);
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
