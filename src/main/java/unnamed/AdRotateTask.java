/*
 * Runnable posted after the rotation delay; it starts the next rotation step with the following
 * index on the same text view.
 */
package unnamed;

class AdRotateTask implements Runnable {

    final AdAnimationListener parent;

    AdRotateTask(AdAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.home.animateAdText(parent.texts, parent.index + 1, parent.textView);
    }
}
