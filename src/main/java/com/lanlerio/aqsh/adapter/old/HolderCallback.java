/*
 * Lets a generic adapter hand holder creation and binding to its caller.
 */
package com.lanlerio.aqsh.adapter.old;

import android.view.View;

public interface HolderCallback<H> {
    H createHolder(View itemView);
    void bindHolder(H holder, int position);
}
