package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.newversion.widget.FunctionTabBottom;

/**
 * The bottom bar of an album's multi-select. A normal album's bar reports 0 delete, 1 add to a
 * shared album and 2 more; a shared album's bar (delete, a blank middle, more) reports 0 delete
 * and 1 more.
 */
public class PhotoFunctionBottomTab extends FunctionTabBottom {
    private PhotoBottomFunctionListener bottomFunctionListener;
    private PhotoShareBottomListener shareBottomListener;

    public PhotoFunctionBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomFunctionListener(PhotoBottomFunctionListener bottomFunctionListener) {
        this.bottomFunctionListener = bottomFunctionListener;
    }

    public void setShareBottomListener(PhotoShareBottomListener shareBottomListener) {
        this.shareBottomListener = shareBottomListener;
    }

    /**
     * Sets the bar's buttons for a shared or a normal album.
     */
    public void refreshAlbumPhotoBottom(final boolean isShare) {
        setBottomType(isShare ? BottomType.SHARE : BottomType.PHOTO);
        setBottomTabClickListener(new OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int type) {
                if (isShare && shareBottomListener != null && type != 1) {
                    shareBottomListener.onShareBottomFunction(type == 0 ? 0 : 1);
                } else if (!isShare && bottomFunctionListener != null) {
                    bottomFunctionListener.bottomFunctionSelect(type);
                }
            }
        });
    }

    public void setSelectedColor(int selectNum) {
        setBottomTextColor(selectNum);
    }

    public void showBottomBar() {
        showFunctionTab();
    }

    public void hideBottomBar() {
        hideFunctionTab();
    }

    public interface PhotoBottomFunctionListener {
        void bottomFunctionSelect(int position);
    }

    public interface PhotoShareBottomListener {
        void onShareBottomFunction(int position);
    }
}
