/*
 * Lays a section list bean out in one RecyclerView grid. PhotoAdapter reads the bean's flat list
 * afresh on every call, so each change is shown with a single notifyDataSetChanged, which refresh,
 * setSelecting, toggleSelect and the foot methods all issue. The selecting flag and the select set
 * are shared by the public methods and the adapter's click handlers. A long press calls
 * setSelecting(true) before toggleSelect, so the first photo goes into a freshly cleared set.
 * setSectionListBean must come before anything shows, as the adapter has no items until it does.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.util.DensityUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A grid of photos under their section headers (an AbsSectionListBean), kept in step with the
 * bean's changes. A long press starts multi-select, in which taps select; outside of it a tap
 * reports the photo. The foot view is a blank row at the end, kept clear of a bottom bar.
 */
public abstract class AbstractPhotoListView extends FrameLayout implements IPhotoListView {
    /**
     * Adapter view types: only TYPE_PHOTO takes one span, while a section header and the foot each
     * fill a whole row.
     */
    private static final int TYPE_SECTION = 0, TYPE_PHOTO = 1, TYPE_FOOT = 2;

    private RecyclerView recyclerView;
    /**
     * Final and built with the field, so it already exists when the constructors call
     * initPhotoListView, which gives it to both the span lookup and the recycler.
     */
    private final PhotoAdapter adapter = new PhotoAdapter();
    private AbsSectionListBean sectionListBean;
    /**
     * Insertion-ordered, so getSelectList returns photos in the order they were picked; whether a
     * photo is in the set rests on PhotoBean's equals and hashCode.
     */
    private final LinkedHashSet<PhotoBean> selectSet = new LinkedHashSet<>();
    private boolean isSelecting;
    /**
     * When true, the adapter counts one extra item past the bean's list.
     */
    private boolean isFootShown;
    private OnPhotoClickListener onPhotoClickListener;
    private OnSelectedChangeListener onSelectedChangeListener;
    private OnPhotoListStatusListener photoListStatusListener;

    public AbstractPhotoListView(Context context) {
        super(context);
        initPhotoListView();
    }

    public AbstractPhotoListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPhotoListView();
    }

    /**
     * How many photos a row holds.
     */
    protected abstract int getColumnCount();

    /**
     * Both constructors call this, so getColumnCount runs before a subclass constructor's own
     * body; the subclasses shown return a constant.
     */
    private void initPhotoListView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_photo_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.photo_list_recycler);
        // With no item animator, each full notifyDataSetChanged shows its change at once.
        recyclerView.setItemAnimator(null);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, a header at position 0 takes span 4 and the photos after it wrap
                // four to a row; the foot also takes the full count.
                return adapter.getItemViewType(position) == TYPE_PHOTO ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the bean and drops any selection made in the old one; the selecting flag is left as
     * it was.
     */
    public void setSectionListBean(AbsSectionListBean sectionListBean) {
        this.sectionListBean = sectionListBean;
        selectSet.clear();
        // Replaces whatever photo change listener the bean held before.
        sectionListBean.setOnPhotoChangeListener(new AbsSectionListBean.OnPhotoChangeListener() {
            @Override
            public void onChange() {
                refresh();
            }

            @Override
            public void onDelete(int position, PhotoBean deletePhotoBean) {
                // Only a photo that was selected changes the count: with 3 selected, deleting one
                // of them reports 2, deleting an unselected photo reports nothing.
                if (selectSet.remove(deletePhotoBean) && onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectNumChange(selectSet.size());
                }
            }
        });
        refresh();
    }

    public AbsSectionListBean getSectionListBean() {
        return sectionListBean;
    }

    /**
     * Reads sectionListBean without a null check, so it needs setSectionListBean to have run
     * first.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        if (photoListStatusListener != null) {
            photoListStatusListener.showPhotoList(sectionListBean.isEmpty());
        }
    }

    /**
     * Starts or ends multi-select; ending it clears the selection.
     */
    public void setSelecting(boolean selecting) {
        // A call with the current state does nothing: no clearing and no listener calls.
        if (isSelecting == selecting) {
            return;
        }
        isSelecting = selecting;
        // Both starting and ending clear the set, which is why the listener is given a count of 0
        // either way.
        selectSet.clear();
        adapter.notifyDataSetChanged();
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectStatusChange(selecting);
            onSelectedChangeListener.onSelectNumChange(0);
        }
    }

    public boolean getSelectStatus() {
        return isSelecting;
    }

    /**
     * A new list, so later taps don't change what the caller holds.
     */
    public List<PhotoBean> getSelectList() {
        return new ArrayList<>(selectSet);
    }

    /**
     * Scrolls the list to show the photo.
     */
    public void scrollToPhoto(PhotoBean photoBean) {
        // No bean set and a negative position from the bean both leave the list where it is.
        int position = sectionListBean == null ? -1 : sectionListBean.findPhotoPosition(photoBean);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setInnerPadding(int bottomPadding) {
        // Left, top and right padding are set to 0 along with the new bottom.
        recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    public void showFootView() {
        isFootShown = true;
        adapter.notifyDataSetChanged();
    }

    public void hideFootView() {
        isFootShown = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public void setPhotoListStatusListener(OnPhotoListStatusListener photoListStatusListener) {
        this.photoListStatusListener = photoListStatusListener;
    }

    /**
     * Removes the photo if it was selected, otherwise adds it, then redraws and reports the new
     * size.
     */
    private void toggleSelect(PhotoBean bean) {
        if (!selectSet.remove(bean)) {
            selectSet.add(bean);
        }
        adapter.notifyDataSetChanged();
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(selectSet.size());
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The bean's flat list of section beans and photos, read anew each call; an empty list
         * while no bean is set.
         */
        private List<Object> items() {
            return sectionListBean == null ? new ArrayList<Object>() : sectionListBean.getAllList();
        }

        @Override
        public int getItemCount() {
            // For example, 2 sections and 10 photos with the foot shown give 13 items.
            return items().size() + (isFootShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the end of the bean's items is the foot, the only one there
            // can be.
            if (position >= items().size()) {
                return TYPE_FOOT;
            }
            // Anything not an AbsSectionBean is taken as a photo and cast to PhotoBean when bound.
            return items().get(position) instanceof AbsSectionBean ? TYPE_SECTION : TYPE_PHOTO;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_FOOT) {
                // A plain 50 dp blank view; the foot has nothing to bind.
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(50.0F)));
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_SECTION ? R.layout.v3_photo_list_section : R.layout.v3_photo_list_item, parent, false);
            }
            // An empty holder subclass: binding finds the child views by id every time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_SECTION) {
                // The section's date as a millisecond time, shown in the locale's medium date
                // form.
                long date = ((AbsSectionBean) items().get(position)).getDate();
                ((TextView) holder.itemView).setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(date)));
            } else if (holder.getItemViewType() == TYPE_PHOTO) {
                // Foot holders match neither branch and are left unbound.
                bindPhoto(holder.itemView, (PhotoBean) items().get(position));
            }
        }

        private void bindPhoto(final View itemView, final PhotoBean bean) {
            ImageView image = (ImageView) itemView.findViewById(R.id.photo_item_image);
            PhotoImageLoader.loadThumb200(image, bean.getReqPhotoParam());
            itemView.findViewById(R.id.photo_item_video).setVisibility(bean.getType() == PhotoType.video ? VISIBLE : GONE);
            ImageView check = (ImageView) itemView.findViewById(R.id.photo_item_check);
            // Check marks show only while selecting, and their icon follows membership in the
            // select set.
            check.setVisibility(isSelecting ? VISIBLE : GONE);
            check.setImageResource(selectSet.contains(bean) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
            // New listeners on every bind capture this bean, so a recycled view always acts on the
            // photo it now shows.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelecting) {
                        toggleSelect(bean);
                    } else if (onPhotoClickListener != null) {
                        // This list always reports true for isMaster.
                        onPhotoClickListener.onPhotoClick(itemView, true, bean);
                    }
                }
            });
            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside multi-select the press starts it and selects this photo; inside, the
                    // press does nothing.
                    if (!isSelecting) {
                        setSelecting(true);
                        toggleSelect(bean);
                    }
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });
        }
    }

    public interface OnSelectedChangeListener {
        /**
         * isStartChange is the new selecting state: true when multi-select starts, false when it
         * ends.
         */
        void onSelectStatusChange(boolean isStartChange);

        void onSelectNumChange(int selectNum);
    }

    public interface OnPhotoListStatusListener {
        /**
         * isNoPhoto is the bean's isEmpty result.
         */
        void showPhotoList(boolean isNoPhoto);
    }
}
