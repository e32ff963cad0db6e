/*
 * Shared marker contract for health screens, adding nothing to CoreView.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface HealthView extends CoreView {
}
