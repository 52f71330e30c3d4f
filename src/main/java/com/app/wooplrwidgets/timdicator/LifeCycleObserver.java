/*
 * Package-private callback for reacting when a component is detached.
 */
package com.app.wooplrwidgets.timdicator;

interface LifeCycleObserver {
    void onDetached();
}
