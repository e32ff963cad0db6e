/*
 * Presenter contract for the tabbed health activity, identical to HealthAction.
 */
package com.lanlerio.aqsh.ui.fun.health;

public interface NewHealthAction extends HealthAction {
}
