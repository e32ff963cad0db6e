package com.lanlerio.jccall.call;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a group call in the screen's grid (VideoViewLayout): one cell per party, this
 * phone's first, then the others in the order they came, and the watch's info in a cell of its own
 * until hideBabyInfo.
 */
public class RenderViewManager extends VideoRenderManager {

    /** The grid itself holds the cells. */
    @Override
    protected ViewGroup createStage() {
        return root;
    }

    @Override
    protected void arrange() {
        if (stage == null) {
            return;
        }
        List<View> order = new ArrayList<>();
        Cell self = selfCell();
        if (self != null) {
            order.add(self.frame);
        }
        for (Cell cell : cells.values()) {
            if (cell != self) {
                order.add(cell.frame);
            }
        }
        if (babyInfoView.getVisibility() != View.GONE) {
            order.add(babyInfoView);
        }
        for (int i = 0; i < order.size(); i++) {
            View view = order.get(i);
            if (stage.getChildAt(i) != view) {
                detach(view);
                stage.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        while (stage.getChildCount() > order.size()) {
            stage.removeViewAt(order.size());
        }
    }

    /** Puts view back as the video of id. */
    public void updateVideoView(String id, View view) {
        rebindVideoView(id, view);
    }
}
