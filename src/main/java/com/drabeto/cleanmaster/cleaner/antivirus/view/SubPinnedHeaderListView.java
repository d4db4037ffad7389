package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabeto.cleanmaster.cleaner.antivirus.adapter.section.SectionedListAdapter;

/**
 * ListView that draws the current section's header pinned over the top rows, pushed up by the next
 * header as it scrolls in. It registers itself as the scroll listener and forwards callbacks to
 * the client's listener.
 */
public class SubPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
  /**
   * The bounds of the pinned header.
   */
  private final Rect headerBounds = new Rect();
  private final PointF downPoint = new PointF();
  /**
   * The pinned section headers.
   */
  private View pinnedHeader;
  private View pressedHeader;
  private SectionHeaderAdapter adapter;
  /**
   * The width mode for the list.
   */
  private int widthMode;
  /**
   * The height mode for the list.
   */
  private int heightMode;
  /**
   * The listener for scrolling.
   */
  private AbsListView.OnScrollListener scrollListener;
  /**
   * Current section index.
   */
  private int sectionIndex = 0;
  /**
   * Flag for whether to pin the pinned section header.
   */
  private boolean pinHeaders = true;
  /**
   * Vertical offset of the pinned header.
   */
  private float headerOffset;
  private MotionEvent downEvent;
  private int headerViewType = 0;
  private View clickSubView;
  private int touchSlop;

  /**
   * Creates a ListView that supports pinned section headers.
   *
   * @param context
   */
  public SubPinnedHeaderListView(Context context) {
    super(context);
    // setOnScrollListener is overridden to store the client listener, so only the super call
    // registers this view. The client listener gets callbacks forwarded from onScroll.
    super.setOnScrollListener(this);
    // A vertical drag past this distance cancels a header press and hands the gesture to the list.
    touchSlop = dpToPx(10);
  }

  /**
   * Creates a ListView that supports pinned section headers.
   *
   * @param context
   * @param attrs
   */
  public SubPinnedHeaderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setOnScrollListener(this);
    touchSlop = dpToPx(10);
  }

  /**
   * Creates a ListView that supports pinned section headers.
   *
   * @param context
   * @param attrs
   * @param defStyle
   */
  public SubPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    super.setOnScrollListener(this);
    touchSlop = dpToPx(10);
  }

  private int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Scales by the density: at density 2 (320 dpi), 10 dp gives 20 px.
    return Math.round(dp * displayMetrics.density);
  }

  /**
   * A {@link ListAdapter} that knows about sections.
   */
  public interface SectionHeaderAdapter {

    /**
     * Checks whether the item given by the passed position is a section header.
     *
     * @param position The position to be checked.
     * @return <code>true</code> when the position is a section header, <code>false</code> otherwise.
     */
    boolean isSectionHeader(int position);

    /**
     * Computes the section index given an item position in the list.
     *
     * @param position The item position from which the section is to be computed.
     * @return The index of the section.
     */
    int getSectionForPosition(int position);

    /**
     * Computes the header view type given a section index.
     *
     * @param section The section index from which the header view type is to computed.
     * @return The header view type.
     */
    int getSectionHeaderViewType(int section);

    /**
     * Computes the header view given an index.
     *
     * @param section     The section index from which the header view is to be computed.
     * @param convertView The section header view to be reused.
     * @param parent      The parent header view group.
     * @return A View corresponding to the data at the specified position.
     */
    View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    SubViewClickListener getOnSubViewClickListener();

    int getClickSubViewResId();

    /**
     * @return The total number of items in this adapter.
     */
    int getCount();
  }

  public interface SubViewClickListener {
    void onSubViewClicked(View subView, SectionHeaderAdapter adapter, int sectionIndex);
  }

  /**
   * A listener that will be notified when section header is clicked.
   */
  public static abstract class OnSectionClickListener implements OnItemClickListener {
    public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);

    public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

    public abstract void onSubItemClick(AdapterView<?> adapterView, View view, int section, int position, int subPosition, long id);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // Exact class match, so only a plain HeaderViewListAdapter is unwrapped. The result must be
      // a SectionedListAdapter or the cast throws.
      SectionedListAdapter adapter =
          (SectionedListAdapter) (
              adapterView.getAdapter().getClass().equals(HeaderViewListAdapter.class)
                  ? ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter()
                  : adapterView.getAdapter());

      // The list's own header views come before the adapter's rows.
      position = position - ((ListView) adapterView).getHeaderViewsCount();
      int section = adapter.getSectionForPosition(position);
      int itemPosition = adapter.getPositionInSectionForPosition(position);
      int subItemPosition = adapter.getSubitemPositionInSectionAndItemForPosition(position);
      // An item position of -1 marks a section header row. A sub-item position of -1 marks an item
      // row.
      if (itemPosition == -1) {
        onSectionClick(adapterView, view, section, id);
      } else if (subItemPosition == -1) {
        onItemClick(adapterView, view, section, itemPosition, id);
      } else {
        onSubItemClick(adapterView, view, section, itemPosition, subItemPosition, id);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    // Nothing to pin: drop the pinned view and re-show children that an earlier scroll may have
    // hidden.
    if (adapter == null || adapter.getCount() == 0 || !pinHeaders || firstVisibleItem < getHeaderViewsCount()) {
      pinnedHeader = null;
      headerOffset = 0f;

      for (int i = 0; i < visibleItemCount; i++) {
        View child = getChildAt(i);
        if (child != null) {
          child.setVisibility(VISIBLE);
        }
      }
      return;
    }

    // Adapter positions exclude the list's own header views, hence the subtraction.
    int section = adapter.getSectionForPosition(firstVisibleItem - getHeaderViewsCount());
    int sectionHeaderType = adapter.getSectionHeaderViewType(section);
    // The old pinned view is offered for reuse only when its view type matches; otherwise the
    // adapter gets null.
    pinnedHeader = getSectionHeader(
        section,
        headerViewType == sectionHeaderType ? pinnedHeader : null
    );

    measureHeader(pinnedHeader);
    // Updated after the lookup so the next scroll compares against the type of the view now
    // pinned.
    headerViewType = sectionHeaderType;
    headerOffset = 0f;

    // Floating View: Pushing the View.
    for (int i = firstVisibleItem - getHeaderViewsCount(); i < firstVisibleItem - getHeaderViewsCount() + visibleItemCount; i++) {
      if (adapter.isSectionHeader(i)) {
        View header = getChildAt(i - firstVisibleItem + getHeaderViewsCount());
        float headerTop = header.getTop();
        float pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
        header.setVisibility(VISIBLE);

        // A header whose top lies within the pinned height pushes the pinned one up: height 40,
        // top 30 gives offset -10. A header at or above the top edge is hidden, since the pinned
        // copy covers it.
        if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
          headerOffset = headerTop - header.getHeight();
        } else if (headerTop <= 0) {
          header.setVisibility(INVISIBLE);
        }
      }
    }

    // Update the new header
    invalidate();
  }

  @Override
  public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
    this.scrollListener = onScrollListener;
  }

  public void setOnItemClickListener(OnSectionClickListener onItemClickListener) {
    super.setOnItemClickListener(onItemClickListener);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // Clears the pinned view so one from the old adapter is never reused. The adapter must
    // implement SectionHeaderAdapter or the cast throws.
    pinnedHeader = null;
    this.adapter = (SectionHeaderAdapter) adapter;
    super.setAdapter(adapter);
  }

  /**
   * A wrapper for getting the section header view. The header is only re-measured and the section
   * index only updated when the section index changes or no previous view is given.
   *
   * @param section           The section index used for getting the section header view.
   * @param previousHeader The previous section header view.
   * @return The section header view from the adapter.
   */
  private View getSectionHeader(int section, View previousHeader) {
    // Re-measures when the section changes or no view is reused.
    boolean changeSectionIndex = (section != sectionIndex || previousHeader == null);
    View sectionHeader = adapter.getSectionHeaderView(section, previousHeader, this);
    if (changeSectionIndex) {
      measureHeader(sectionHeader);
      sectionIndex = section;
    }
    return sectionHeader;
  }

  private void resetTouchState() {
    pressedHeader = null;
    if (downEvent != null) {
      // The copy came from the MotionEvent pool; it is nulled so it is not replayed after recycle.
      downEvent.recycle();
      downEvent = null;
    }
  }

  private void measureHeader(final View sectionView) {
    // Width uses the list's measured width and last width mode. A positive layout height is exact;
    // otherwise the header is measured to its content.
    if (sectionView.isLayoutRequested()) {
      final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
      final ViewGroup.LayoutParams layoutParams = sectionView.getLayoutParams();

      int heightSpec;
      if (layoutParams != null && layoutParams.height > 0) {
        heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
      } else {
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      }

      try {
        sectionView.measure(widthSpec, heightSpec);
        sectionView.layout(0, 0, sectionView.getMeasuredWidth(), sectionView.getMeasuredHeight());
        // -1 means the header has no separately clickable sub view. clickSubView keeps the one
        // from the last measured header.
        if (adapter.getClickSubViewResId() != View.NO_ID) {
          clickSubView = sectionView.findViewById(adapter.getClickSubViewResId());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Drawn after the children so the pinned header sits above the rows.
    super.dispatchDraw(canvas);
    if (adapter == null || !pinHeaders || pinnedHeader == null) {
      return;
    }

    int saveCount = canvas.save();

    // headerOffset is 0 or negative, moving the header up as the next one pushes in.
    canvas.translate(0, headerOffset);
    canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
    // The header is rendered into a list-width bitmap of its own height and then drawn at the
    // translated origin.
    Bitmap headerBitmap = Bitmap.createBitmap(getWidth(), pinnedHeader.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    Canvas headerCanvas = new Canvas(headerBitmap);
    pinnedHeader.draw(headerCanvas);
    Paint paint = new Paint();
    paint.setAlpha(255);
    canvas.drawBitmap(headerBitmap, new Matrix(), paint);

    canvas.restoreToCount(saveCount);
  }

  private boolean isPointInHeader(View headerView, float x, float y) {
    headerView.getHitRect(headerBounds);
    // The hit area follows the pushed header, reaches 8 dp above and 6 dp plus top padding below,
    // and excludes horizontal padding.
    headerBounds.top += headerOffset - dpToPx(8);
    headerBounds.bottom += headerOffset + getPaddingTop() + dpToPx(6);
    headerBounds.left += getPaddingLeft();
    headerBounds.right -= getPaddingRight();
    return headerBounds.contains((int) x, (int) y);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean eventConsumed;
    final float x = ev.getX();
    final float y = ev.getY();
    final int action = ev.getAction();
    // Only a fresh down over the pinned header starts a press. The sub view is tested first so it
    // wins over the whole header.
    if (action == MotionEvent.ACTION_DOWN && pressedHeader == null && pinnedHeader != null) {
      if (clickSubView != null && isPointInHeader(clickSubView, x, y)) {
        pressedHeader = clickSubView;
      } else if (isPointInHeader(pinnedHeader, x, y)) {
        pressedHeader = pinnedHeader;
      }

      if (pressedHeader != null) {
        downPoint.x = x;
        downPoint.y = y;
        // A copy is kept because the incoming event is reused after dispatch; it is replayed if
        // the press turns into a drag.
        downEvent = MotionEvent.obtain(ev);
      }
    }

    if (pressedHeader != null) {
      if (action == MotionEvent.ACTION_UP) {
        // The list also gets the up event so its own touch state ends.
        super.dispatchTouchEvent(ev);

        if (isPointInHeader(pressedHeader, x, y)) {
          pressedHeader.dispatchTouchEvent(ev);
          playSoundEffect(SoundEffectConstants.CLICK);
          if (pressedHeader == clickSubView) {
            if (adapter.getOnSubViewClickListener() == null) {
              // An adapter that reports a sub view id must also supply a listener.
              throw new RuntimeException("mOnSubViewClickListener is null, please set it.");
            }
            adapter.getOnSubViewClickListener().onSubViewClicked(clickSubView, adapter, sectionIndex);
          } else {
            // Only an OnSectionClickListener may be set here; a plain OnItemClickListener would
            // fail this cast.
            OnSectionClickListener onItemClickListener = (OnSectionClickListener) getOnItemClickListener();
            if (onItemClickListener != null) {
              onItemClickListener.onSectionClick(this, pinnedHeader, sectionIndex, 0);
            }
          }
          invalidate();
        }
        eventConsumed = true;
      } else if (action == MotionEvent.ACTION_MOVE) {
        // Cancels the header press, then replays the stored down and the current move so the list
        // starts scrolling.
        if (Math.abs(y - downPoint.y) > touchSlop) {
          MotionEvent cancelEvent = MotionEvent.obtain(ev);
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
          pressedHeader.dispatchTouchEvent(cancelEvent);
          cancelEvent.recycle();
          super.dispatchTouchEvent(downEvent);
          super.dispatchTouchEvent(ev);
          eventConsumed = true;
        } else {
          // Small moves keep the header pressed.
          return true;
        }
      } else if (action == MotionEvent.ACTION_CANCEL) {
        eventConsumed = true;
      } else {
        // Other actions are swallowed while a header is pressed, and the press stays active.
        return true;
      }
      // Reached after up, a drag past the slop, or cancel.
      resetTouchState();
    } else {
      eventConsumed = super.dispatchTouchEvent(ev);
    }
    return eventConsumed;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Kept so the pinned header is measured with the same width mode as the list.
    widthMode = MeasureSpec.getMode(widthMeasureSpec);
    heightMode = MeasureSpec.getMode(heightMeasureSpec);
  }

  /**
   * Sets whether to pin the pinned section header.
   *
   * @param pinHeaders <code>true</code> to pin the pinned section header;
   *                   <code>false</code> otherwise.
   */
  public void setPinHeaders(boolean pinHeaders) {
    this.pinHeaders = pinHeaders;
  }
}
