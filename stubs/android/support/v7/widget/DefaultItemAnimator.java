/* Stand-in for support-v7's DefaultItemAnimator: the platform's own internal one does the work. */
package android.support.v7.widget;

public class DefaultItemAnimator extends com.android.internal.widget.DefaultItemAnimator {
}
