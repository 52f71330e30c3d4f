package com.app.wooplr.common;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.utils.WooplrImageLoader;

/**
 * Pauses the image loader while the list is dragged and resumes it once scrolling stops, then
 * forwards every event to an optional delegate.
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

  private WooplrImageLoader imageLoader;

  private final boolean pauseOnDrag;
  private final boolean pauseOnSettle;
  private final RecyclerView.OnScrollListener delegateListener;

  /**
   * @param imageLoader The {@link WooplrImageLoader} instance to control by pause/resume calls
   * @param pauseOnDrag Whether {@link WooplrImageLoader#pause() pause} image loader task while
   * user is scrolling
   * @param pauseOnFling Ignored; the image loader is never paused while the list is settling
   */
  public RecyclerPauseOnScrollListener(WooplrImageLoader imageLoader, boolean pauseOnDrag,
                                       boolean pauseOnFling) {
    this(imageLoader, pauseOnDrag, pauseOnFling, null);
  }

  /**
   * @param imageLoader The {@link WooplrImageLoader} instance to control by pause/resume calls
   * @param pauseOnDrag Whether {@link WooplrImageLoader#pause() pause} image loader task while
   * user is scrolling
   * @param pauseOnSnettle Ignored; the image loader is never paused while the list is settling
   * @param customListener Your custom {@link RecyclerView.OnScrollListener} for {@linkplain RecyclerView recycler view}
   * scrolling
   */
  public RecyclerPauseOnScrollListener(WooplrImageLoader imageLoader, boolean pauseOnDrag,
                                       boolean pauseOnSnettle, RecyclerView.OnScrollListener customListener) {
    this.imageLoader = imageLoader;
    this.pauseOnDrag = pauseOnDrag;
    this.pauseOnSettle = false;
    this.delegateListener = customListener;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
    switch (scrollState) {
      case RecyclerView.SCROLL_STATE_IDLE:
        // Resume runs on every idle state, whether or not a pause happened before it.
        imageLoader.resume();
        break;
      case RecyclerView.SCROLL_STATE_DRAGGING:
        if (pauseOnDrag) {
          imageLoader.pause();
        }
        break;
      case RecyclerView.SCROLL_STATE_SETTLING:
        if (pauseOnSettle) {
          imageLoader.pause();
        }
        break;
    }
    // The delegate sees each state only after the loader has been paused or resumed.
    if (delegateListener != null) {
      delegateListener.onScrollStateChanged(recyclerView, scrollState);
    }
  }

  /**
   * Scroll offsets are passed straight through; only state changes affect the loader.
   */
  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (delegateListener != null) {
      delegateListener.onScrolled(recyclerView, dx, dy);
    }
  }
}
