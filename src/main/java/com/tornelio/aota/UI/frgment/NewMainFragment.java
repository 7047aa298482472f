/*
 * Shows a home screen with a toolbar, a rotating banner carousel and a floating button above a
 * RecyclerView of help cards built from a HelpDatabase. The presenter loads the app update list
 * and calls back onLoadCompleted, which splices application cards into the same CardData list the
 * adapter shows. The ToolbarOnScrollListener holds the toolbar, banner and button translation
 * state, which the scroll helpers and onSaveInstanceState read and write. A Timer pages the
 * carousel on the UI thread unless a shared paused flag is set by touches, paging or onPause.
 * Clicks on app cards start, pause or open details of downloads through the presenter.
 */
package com.tornelio.aota.UI.frgment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garrobex.widget.viewCarousel.ViewCarousel;
import com.tornelio.aota.Config.preview.constant.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.AppDetailActivity;
import com.tornelio.aota.UI.activity.BaseActivity;
import com.tornelio.aota.UI.activity.NewMainActivity;
import com.tornelio.aota.UI.adapter.help.ItemBravahAdapter;
import com.tornelio.aota.UI.adapter.preview.ViewCarouselAdapter;
import com.tornelio.aota.model.event.AppDetailClickUpdate;
import com.tornelio.aota.model.help.card.CardApp;
import com.tornelio.aota.model.help.card.CardApps;
import com.tornelio.aota.model.help.card.CardBase;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.card.CardType;
import com.tornelio.aota.model.help.data.CardData;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.Utils;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.CircleProgressView.IdentityImageView;
import com.tornelio.aota.widget.preview.CustomViewCarousel;
import com.tornelio.aota.widget.preview.ToolbarOnScrollListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IAOTALoaderCallback so the presenter can deliver app lists; refreshDate registers it,
 * and setData (when detached) and onDestroyView remove it.
 */
public class NewMainFragment extends Fragment implements IAOTALoaderCallback {

  public static String LOG_TAG = NewMainFragment.class.getSimpleName();

  @BindView(R.id.main_fragment)
  RelativeLayout mainFragment;
  @BindView(R.id.toolbar_container)
  RelativeLayout toolbarContainer;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.banner_container)
  RelativeLayout bannerContainer;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.banner)
  CustomViewCarousel mViewCarousel;
  @BindView(R.id.fab)
  FloatingActionButton fab;
  /**
   * Set by ButterKnife in onCreateView and released in onDestroyView.
   */
  Unbinder unbinder;
  /**
   * The adapter is built over this same list, and onLoadCompleted edits it in place before pushing
   * it back with setNewData.
   */
  private CardData mCardData;
  private ViewCarouselAdapter mCarouselAdapter;
  private Context mContext;
  private LinearLayoutManager mRecyclerViewLayoutManager;
  private ItemBravahAdapter mRecyclerViewAdapter;
  /**
   * Created only in onCreateView, so the scroll helpers, the back-press check and
   * onSaveInstanceState must run after the view exists.
   */
  private ToolbarOnScrollListener mToolbarOnScrollListener;
  private IAotaPresenterImpl aotaPresenter;

  public static NewMainFragment newInstance() {
    return new NewMainFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.mContext = context;
    // Built on attach, before any view exists, so the null check in resetScrollPosition only
    // guards calls made before onAttach.
    mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);
    aotaPresenter = IAotaPresenterImpl.getInstance();

  }

  @OnClick(R.id.fab)
  public void fabClick() {
    // Returns the list to the top but leaves the carousel on its current page.
    resetScrollPosition(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    FotaLog.d(LOG_TAG, "onCreate");
    super.onCreate(savedInstanceState);
    // The retained instance survives configuration changes, so onCreate runs once while
    // onCreateView runs for each new view; this is why the carousel adapter is cleared before
    // slides are added.
    setRetainInstance(true);
    mCardData = new CardData(mContext);
    mCarouselAdapter = new ViewCarouselAdapter();
    // onAttach has already run, so getActivity() is set, while the adapter is still null, so only
    // the data and the app-list request are done here.
    setData();
  }

  /**
   * Reloads all help cards from a new HelpDatabase, gives them to the adapter if the view exists,
   * then requests the app list.
   */
  public void setData() {
    Log.d(LOG_TAG,"setData");
    mCardData.setData(new HelpDatabase(getActivity()));
    if (mRecyclerViewAdapter != null) {
      mRecyclerViewAdapter.setNewData(mCardData.getData());
    }

    refreshDate();
    try {
      // When detached, refreshDate skipped registration, so any earlier registration is dropped to
      // keep the presenter from calling back a detached fragment; failures are only logged.
      if (getActivity() == null) {
        aotaPresenter.removemCallbackRef(this);
      }
    } catch (Exception e) {
      FotaLog.d(e.getMessage());
    }

  }

  /**
   * The result arrives later in onLoadCompleted; nothing is requested if the presenter is missing
   * or the fragment is detached.
   */
  public void refreshDate() {
    if(aotaPresenter!=null&&getActivity()!=null)
    aotaPresenter.loadAppListV2AndAddCallBack(true, this, getActivity());
  }

  /**
   * Restores the fully expanded layout: banner and its container untranslated, banner content
   * visible, toolbar state reset, button moved out, list at item 0; the carousel page resets only
   * when resetCarousel is true.
   */
  public void resetScrollPosition(boolean resetCarousel) {
    if (mRecyclerViewLayoutManager != null) {
      mToolbarOnScrollListener.setBannerContainerTranslationY(0);
      mToolbarOnScrollListener.setBannerTranslationY(0);
      mToolbarOnScrollListener.setIsBannerContentVisible(true);
      mToolbarOnScrollListener.setIsToolbarAlphaOut(true);
      mToolbarOnScrollListener.setIsTranslateToolbarIn(true);
      mToolbarOnScrollListener.translateFabOut(Constants.TRANSLATE_IN_OUT_DURATION);
      mToolbarOnScrollListener.setIsScrollingUp(false);

      mRecyclerViewLayoutManager.scrollToPosition(0);
      if (resetCarousel) {
        mViewCarousel.setPage(0);
      }
    }
  }

  /**
   * Collapses the banner and jumps to the first card of the category whose title the adapter
   * resolves to a position.
   */
  public void scrollToPosition(String CategoryTitlte) {
    FotaLog.d("position", "CategoryTitlte" + CategoryTitlte);
    int position = mRecyclerViewAdapter.categoryPosition(CategoryTitlte);
    FotaLog.d("position", position + "sssssss");
    // Moving the container up by its full height hides the banner, matching the collapsed state
    // the scroll listener would reach by scrolling.
    mToolbarOnScrollListener.setBannerContainerTranslationY(
        -mToolbarOnScrollListener.getBannerContainerHeight());
    mToolbarOnScrollListener.setBannerTranslationY(0);
    mToolbarOnScrollListener.setIsBannerContentVisible(false);
    mToolbarOnScrollListener.setIsToolbarAlphaOut(false);
    mToolbarOnScrollListener.setIsTranslateToolbarIn(true);
    mToolbarOnScrollListener.translateFabIn(Constants.TRANSLATE_IN_OUT_DURATION);

    // With a banner container 600 px high and a toolbar container 150 px high, scrollValue is 450
    // and the item is placed 450 px above the list's start edge.
    int scrollValue = (int) (mToolbarOnScrollListener.getBannerContainerHeight()
        - mToolbarOnScrollListener.getToolbarContainerHeight());
    mRecyclerViewLayoutManager.scrollToPositionWithOffset(position, -scrollValue);
    // At the first item, the scrolling-up flag is cleared just as resetScrollPosition does.
    if (position == 0) {
      mToolbarOnScrollListener.setIsScrollingUp(false);
    }
  }

  /**
   * Returns true when the banner container has moved up by at least 5 px, meaning the list is
   * scrolled; it stops any fling and broadcasts a scroll to position 0 for a local receiver, so
   * the caller consumes the back press. Otherwise the caller handles back normally.
   */
  public boolean onBackPressScrolledToTop() {
    if (mToolbarOnScrollListener.getBannerContainerTranslationY() <= -5) {
      mRecyclerView.stopScroll();
      Intent intent = new Intent("event_scroll_to_position");
      intent.putExtra("key_position", 0);
      LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
      return true;
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_main, parent, false);
    unbinder = ButterKnife.bind(this, view);

    fab.setClickable(false);
    toolbar.setTitle(getString(R.string.app_name));
    toolbar.setTitleTextColor(Color.WHITE);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

    // The listener receives every view it animates as the list scrolls.
    mToolbarOnScrollListener = new ToolbarOnScrollListener(
        fab,
        mContext,
        toolbarContainer,
        toolbar,
        bannerContainer,
        mViewCarousel);

    // Glide.with(this) ties image loading to this fragment's lifecycle.
    mRecyclerViewAdapter = new ItemBravahAdapter(mCardData.getData(), mContext, Glide.with(this));

    mRecyclerView.addOnScrollListener(mToolbarOnScrollListener);
    mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
    mRecyclerView.setAdapter(mRecyclerViewAdapter);
    // Binding lets getViewByPosition find row views, which updateApp relies on.
    mRecyclerViewAdapter.bindToRecyclerView(mRecyclerView);

    // App cards route the update button to the download toggle and any other child to
    // AppDetailActivity, with the AppUpdateInfo under "app"; other cards dispatch on the clicked
    // child's id.
    mRecyclerViewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        if (mRecyclerViewAdapter.getData().get(position) instanceof CardApp) {

          if (view.getId() == R.id.update_button) {
            doWorkForClickWithAppupdateinfo(
                ((CardApp) mRecyclerViewAdapter.getData().get(position)).getAppUpdateInfo());
          } else {
            startActivity(new Intent(getActivity(), AppDetailActivity.class).putExtra("app", ((CardApp) mRecyclerViewAdapter.getData().get(position)).getAppUpdateInfo()));
          }

        } else {
          FotaLog.d("R.ID.IMAGE....click", "click");
          switch (view.getId()) {
            case R.id.body:
            case R.id.image_space:
            case R.id.card_generic:
              FotaLog.d("R.ID.IMAGE....click", "click");
              if (mRecyclerViewAdapter.getData().get(position) instanceof CardBase) {
                final CardBase item = (CardBase) mRecyclerViewAdapter.getData().get(position);
                String action = item.getAction();
                FotaLog.d("action", action);
                // A view action with data opens that URI, and the break leaves the switch; any
                // other action, or a view action without data, is fired as a bare action.
                if (action.equals(Intent.ACTION_VIEW)) {
                  if (item.getData() != null) {
                    Util.executeIntentUri(getActivity(), item.getData());
                    break;
                  }
                }
                Util.executeIntentAction(getActivity(), action);
              }
              break;
            case R.id.card_menu:
              if (mRecyclerViewAdapter.getData().get(position) instanceof CardBase) {
                final CardBase item = (CardBase) mRecyclerViewAdapter.getData().get(position);
                // Posting defers the popup until the view's message queue runs the next pass,
                // after the current click handling.
                view.post(new Runnable() {
                  public void run() {

                    showPopupMenu(view, item);
                  }
                });
    
              }
              break;
          }
        }
      }
    });

    // While the banner content is visible, each touch on the list is also sent, as a copy, to the
    // carousel so it can page, and a pressed finger pauses auto-advance; returning false lets the
    // RecyclerView still scroll.
    mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (mToolbarOnScrollListener.getIsBannerContentVisible()) {
          int action = event.getAction();
          if (action == MotionEvent.ACTION_DOWN) {
            mIsCarouselTimerPaused = true;
          } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsCarouselTimerPaused = false;
          }

          // A clone of event is needed because this method consume event.
          MotionEvent e = MotionEvent.obtain(event);
          // Inject MotionEvent to CarouselView
          mViewCarousel.dispatchTouchEvent(e);
        }
        return false;
      }
    });

    // The retained adapter outlives old views, so slides would pile up on each view recreation
    // without clearing.
    mCarouselAdapter.clearViews();
    mCarouselAdapter.addSlides(getBannerViews(parent));
    // The listener starts the auto-advance timer on the carousel's first page scroll.
    mViewCarousel.addViewCarouselListener(onViewCarouselListener);
    mViewCarousel.setAdapter(mCarouselAdapter);

    // Reads back the four values onSaveInstanceState stores; the keys must match on both sides.
    if (savedInstanceState != null) {
      mToolbarOnScrollListener.setBannerTranslationY(
          savedInstanceState.getFloat("banner_translation_y"));
      mToolbarOnScrollListener.setBannerContainerTranslationY(
          savedInstanceState.getFloat("banner_container_translation_y"));
      mToolbarOnScrollListener.setIsToolbarAlphaOut(
          savedInstanceState.getBoolean("is_toolbar_alpha_out"));
      mToolbarOnScrollListener.setIsTranslateToolbarIn(
          savedInstanceState.getBoolean("is_translate_toolbar_in"));
    }
    return view;
  }

  /**
   * Reset in onDestroyView so the next view's first page scroll starts a new timer.
   */
  private boolean mIsCarouselTimerStarted = false;
  /**
   * Read by the timer task on the Timer's thread; set by onPause, onResume, touches on the list
   * and the carousel callbacks.
   */
  private boolean mIsCarouselTimerPaused = false;
  private ViewCarousel.ViewCarouselListener onViewCarouselListener = new ViewCarousel.ViewCarouselListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // The first scroll starts the timer; later scrolls pause ticks until the pager settles.
      if (!mIsCarouselTimerStarted) {
        mIsCarouselTimerStarted = true;
        mIsCarouselTimerPaused = false;
        setTimerTask();
      } else {
        mIsCarouselTimerPaused = true;
      }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Settling unpauses and reschedules, so the next automatic page change comes a full delay
      // after the last one settled.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        mIsCarouselTimerPaused = false;
        setTimerTask();
      }
    }

    @Override
    public void close(int position) {

    }
  };

  /**
   * Builds one horizontal row of five slides: two of the five candidates are dropped at random and
   * the fixed two are appended. For example, a random 0.5 drops index 2 (banner_3) from five, then
   * 0.9 of four gives index 3 (banner_4), leaving banner_1, banner_2, banner_5, then banner_6 and
   * banner_7.
   */
  private ViewGroup getBannerViews(ViewGroup parent) {
    final LinearLayout linearLayout = new LinearLayout(getActivity());
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

    final ArrayList<Integer> idList = new ArrayList<>();
    idList.add(R.layout.banner_1);
    idList.add(R.layout.banner_2);
    idList.add(R.layout.banner_3);
    idList.add(R.layout.banner_5);
    idList.add(R.layout.banner_4);
    // Get random 3 banners
    idList.remove((int) (Math.random() * idList.size()));
    idList.remove((int) (Math.random() * idList.size()));
    for (Integer id : idList) {
      linearLayout.addView(getActivity().getLayoutInflater().inflate(id, parent, false));
    }

    linearLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.banner_6, parent, false));
    linearLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.banner_7, parent, false));

    return linearLayout;
  }

  /**
   * Stores the scroll listener's translations and toolbar flags so a recreated view starts in the
   * same collapsed or expanded state.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    FotaLog.d(LOG_TAG, "onSaveInstanceState");
    super.onSaveInstanceState(outState);
    outState.putFloat("banner_container_translation_y",
        mToolbarOnScrollListener.getBannerContainerTranslationY());
    outState.putFloat("banner_translation_y",
        mToolbarOnScrollListener.getBannerTranslationY());
    outState.putBoolean("is_toolbar_alpha_out",
        mToolbarOnScrollListener.getIsToolbarAlphaOut());
    outState.putBoolean("is_translate_toolbar_in",
        mToolbarOnScrollListener.getIsTranslateToolbarIn());
  }

  /**
   * Unregisters the presenter callback, allows a fresh timer start and stops the timer's thread
   * before the views are unbound.
   */
  @Override
  public void onDestroyView() {
    FotaLog.d(LOG_TAG, "onDestroyView");
    super.onDestroyView();
    aotaPresenter.removemCallbackRef(this);
    mIsCarouselTimerStarted = false;
    if (mCarouselTimer != null) {
      mCarouselTimer.cancel();
    }
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    FotaLog.d(LOG_TAG, "onResume");
    super.onResume();
    // Auto-advance resumes only while the fragment is in the foreground; the timer keeps ticking
    // but its task skips when paused.
    mIsCarouselTimerPaused = false;

  }

  @Override
  public void onPause() {
    FotaLog.d(LOG_TAG, "onPause");
    super.onPause();
    mIsCarouselTimerPaused = true;
  }

  /**
   * Banners 1 and 4 broadcast a scroll to their category's enum value and localized label, 6 and 7
   * open web pages (6 chooses its page by Util.isCN()), 2, 3 and 5 do nothing, and unknown values
   * only log the current page.
   */
  public void onBannerItemClick(String value) {
    switch (value) {
      case "banner_1": {
        Intent intent = new Intent("event_scroll_to_position");
        intent.putExtra("key_position", CategoryEnum.CATEGORY_KEYBOARD.value);
        intent.putExtra("key_category_label", mContext.getResources().getString(R.string.category_keyboard));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        break;
      }
      case "banner_2": {
        break;
      }
      case "banner_3": {
        break;
      }
      case "banner_4": {
        Intent intent = new Intent("event_scroll_to_position");
        intent.putExtra("key_position", CategoryEnum.CATEGORY_CALLS.value);
        intent.putExtra("key_category_label", mContext.getResources().getString(R.string.category_calls));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        break;
      }
      case "banner_5":
        break;
      case "banner_6":
        Util.executeIntentUri(getActivity(), Util.isCN() ? "http://www.cn-community.example/"
            : "https://crackberry.com/");
        break;
      case "banner_7":
        Util.executeIntentUri(getActivity(), "https://www.vendor.example/");
        break;
      default: {
        FotaLog.d(LOG_TAG, "Unknown banner item: " + mViewCarousel.getCurrentPage());
        break;
      }
    }
  }

  /**
   * Advances one page and wraps after the last: with five pages, page 2 goes to 3 and page 4 goes
   * to 0.
   */
  final Runnable updateCarouselPositionRunnable = new Runnable() {
    @Override
    public void run() {
      if (mViewCarousel.getCurrentPage() < mViewCarousel.getPageCount() - 1) {
        mViewCarousel.setPage(mViewCarousel.getCurrentPage() + 1);
      } else {
        mViewCarousel.setPage(0);
      }
    }
  };

  /**
   * Cancels any earlier task and timer so a single timer drives the carousel, then schedules a new
   * one whose first run and period both equal CAROUSEL_BANNER_TRANSITION_DELAY.
   */
  private void setTimerTask() {
    if (mCarouselTimerTask != null) {
      mCarouselTimerTask.cancel();
      mCarouselTimerTask = null;
      mCarouselTimer.cancel();
      mCarouselTimer = null;
    }
    mCarouselTimerTask = new TimerTask() {
      @Override
      public void run() {
        // A paused tick is skipped rather than cancelled; the page change is posted to the UI
        // thread because views may only change there.
        if (!mIsCarouselTimerPaused) {
          getActivity().runOnUiThread(updateCarouselPositionRunnable);
        }
      }
    };
    mCarouselTimer = new Timer();
    // Every 5 seconds update carousel
    mCarouselTimer.schedule(mCarouselTimerTask, Constants.CAROUSEL_BANNER_TRANSITION_DELAY,
        Constants.CAROUSEL_BANNER_TRANSITION_DELAY);
  }

  private TimerTask mCarouselTimerTask;
  private Timer mCarouselTimer;

  /**
   * For each app card whose info id matches, stores the new info and rebinds its visible icon,
   * size text and button. A successful install removes the card, and once no app card is left it
   * also removes the item just before it, where onLoadCompleted puts the applications header,
   * ignoring any failure of that removal.
   */
  public void updateApp(AppUpdateInfo app) {
    if (mRecyclerViewAdapter != null) {
      for (int i = 0; i < mRecyclerViewAdapter.getData().size(); i++) {
        if (mRecyclerViewAdapter.getData().get(i) instanceof CardApp) {
          CardApp cardApp = (CardApp) mRecyclerViewAdapter.getData().get(i);
          AppUpdateInfo appUpdateInfo = cardApp.getAppUpdateInfo();
          if (appUpdateInfo.getId() == app.getId()) {
              cardApp.setAppUpdateInfo(app);
              mRecyclerViewAdapter.getData().set(i, cardApp);

              TextView tv = (TextView) mRecyclerViewAdapter.getViewByPosition(i, R.id.download_size);
              IdentityImageView identityImageView = (IdentityImageView) mRecyclerViewAdapter
                  .getViewByPosition(i, R.id.icon);
              Button button = (Button) mRecyclerViewAdapter.getViewByPosition(i, R.id.update_button);
              mRecyclerViewAdapter.BindAppStatus(identityImageView, button, app, tv);
              if (app.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
                mRecyclerViewAdapter.remove(i);
                boolean removeUpdatehead = true;
                for (MultiItemEntity entity : mRecyclerViewAdapter.getData()) {
                  if (entity instanceof CardApp) {
                    removeUpdatehead = false;
                  }
                }
                if (removeUpdatehead) {
                  try {
                    mRecyclerViewAdapter.remove(i - 1);
                  } catch (Exception e) {
                  }

                }
              }
            }
          }
        }
    }
  }

  /**
   * An empty list leaves the cards unchanged; otherwise the apps are split into four groups, and
   * the follow, new and force-installed groups are shown in that order while installed apps are
   * left out.
   */
  @Override
  public void onLoadCompleted(Context context, ArrayList<AppUpdateInfo> listFromDb, boolean isReport) {
    if (!listFromDb.isEmpty()) {

      ArrayList<AppUpdateInfo> followAppsList = new ArrayList<>();
      ArrayList<AppUpdateInfo> newAppsList = new ArrayList<>();
      ArrayList<AppUpdateInfo> installedAppsList = new ArrayList<>();
      ArrayList<AppUpdateInfo> forceInstalledAppsList = new ArrayList<>();
      Utils.splitFollowAndNewApps(context, listFromDb,
          followAppsList, newAppsList, installedAppsList, forceInstalledAppsList);

      followAppsList.addAll(newAppsList);
      followAppsList.addAll(forceInstalledAppsList);

      // Old app cards and the applications header are removed first so repeated loads do not add
      // duplicates.
      Iterator<MultiItemEntity> iterator = mCardData.getData().iterator();
      while (iterator.hasNext()) {

        MultiItemEntity multiItemEntity = iterator.next();
        if (multiItemEntity.getItemType() == CardType.CARD_TYPE_AOTA_APP ||
            multiItemEntity.getItemType() == CardType.CARD_TYPE_AOTA_APPS) {
          iterator.remove();
        } else if ((multiItemEntity instanceof CardCategoryHeader)
            && ((CardCategoryHeader) multiItemEntity).getTitle()
            .equals(getString(R.string.category_applications))) {
          iterator.remove();
        }
      }
      // Under five apps, each gets its own card inserted at index 1, which reverses their order:
      // for A, B, C the list reads header, C, B, A, with C the only card whose last flag is true
      // and A the only one whose second flag is false.
      if (followAppsList.size() > 0 && followAppsList.size() < 5) {
        for (int i = 0; i < followAppsList.size(); i++) {
          mCardData.getData().add(1,
              new CardApp(
                  followAppsList.get(i),
                  i != 0,
                  i == followAppsList.size() - 1));
        }
        mCardData.getData().add(1,
            new CardCategoryHeader(
                getString(R.string.category_applications),
                getResources().getResourceEntryName(R.mipmap.ic_applications)));
      } else if (followAppsList.size() > 0) {
        CardApps cardApps = new CardApps();
        ArrayList<AppUpdateInfo> list = new ArrayList<>();
        if (list.addAll(followAppsList)) {
          cardApps.setList(list);
          mCardData.getData().add(1, cardApps);
          mCardData.getData().add(1,
              new CardCategoryHeader(
                  getString(R.string.category_applications),
                  getResources().getResourceEntryName(R.mipmap.ic_applications)));
        }
      }
      // Only the first completed load of this instance triggers the presenter's auto-download.
      mRecyclerViewAdapter.setShowApplicationStar(true);
      mRecyclerViewAdapter.setNewData(mCardData.getData());
      startAutoDownLoad(true);
    }

  }

  /**
   * Only queues a download of info through the presenter; no permission is checked here.
   */
  public void getReadStorgePermission(AppUpdateInfo info) {
    aotaPresenter.addDownloadTask(getActivity(), info);
  }

  /**
   * Null info is ignored. Idle, paused, canceled or failed installs start a download, unless
   * checkPermission(101) fails, in which case the info is handed to the host activity's cache; a
   * running download is paused; other statuses do nothing. The host must be both a BaseActivity
   * and a NewMainActivity.
   */
  private void doWorkForClickWithAppupdateinfo(AppUpdateInfo appUpdateInfo) {
    if (appUpdateInfo != null) {
      switch (appUpdateInfo.getUpdateStatus()) {
        case Ota.App.STATUS_IDLE:
        case Ota.App.STATUS_PAUSED:
        case Ota.App.STATUS_CANCELED:
        case Ota.App.STATUS_INSTALL_FAIL:
          if (!((BaseActivity) getActivity()).checkPermission(101)) {
            ((NewMainActivity) getActivity()).addCache(appUpdateInfo);
            break;
          }
          aotaPresenter.addDownloadTask(getActivity(), appUpdateInfo);
          break;
        case Ota.App.STATUS_DOWNLOADING:
          aotaPresenter.pasuseDownloadTask(appUpdateInfo);
          break;
      }
    }
  }

  @Override
  public void onLoadError(int status) {

  }

  @Override
  public void onStartUninstallApp(Context context, ArrayList<AppUpdateInfo> uninstallAppList) {

  }

  /**
   * Cancel and pause types go to the matching presenter call, and any other type resumes the
   * download; nothing happens without a presenter.
   */
  public void AppDetailClickInstall(AppDetailClickUpdate appDetailClickUpdate) {
    if (aotaPresenter != null) {

      if (appDetailClickUpdate.getType() == AppDetailClickUpdate.TYPE_CANCL) {
        aotaPresenter.cancelDownloadTask(appDetailClickUpdate.getAppUpdateInfo());
      } else if (appDetailClickUpdate.getType() == AppDetailClickUpdate.TYPE_PAUSE) {
        aotaPresenter.pasuseDownloadTask(appDetailClickUpdate.getAppUpdateInfo());
      } else {
        FotaLog.d("接收到detail点击恢复下载");
        FotaLog.d(appDetailClickUpdate.getAppUpdateInfo().toString());
        aotaPresenter.addDownloadTask(getActivity(), appDetailClickUpdate.getAppUpdateInfo());
      }
    }
  }

  private void startAutoDownLoad() {
    if (aotaPresenter != null) {
      aotaPresenter.startAutoDownload();
    }
  }

  /**
   * Set after the first load-driven auto-download and never cleared here, so it lasts for the life
   * of the retained instance.
   */
  private boolean startedLoadCompletedAutodownload;

  /**
   * Calls that do not come from a completed load always start auto-download; calls from a
   * completed load start it only once.
   */
  public void startAutoDownLoad(boolean fromLoadCompleted) {
    if (!fromLoadCompleted) {
      startAutoDownLoad();
    } else {
      if (!startedLoadCompletedAutodownload) {
        startAutoDownLoad();
        startedLoadCompletedAutodownload = true;
      }
    }
  }

  /**
   * Only the share item is handled, passing the card's title, description, action and data with a
   * source tag; returning true marks the click as consumed, and other items return false.
   */
  private void showPopupMenu(View view, final CardBase item) {

    PopupMenu popupMenu = new PopupMenu(getActivity(), view);
    popupMenu.getMenuInflater().inflate(R.menu.menu_card, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        boolean processed = false;
        switch (menuItem.getItemId()) {
          case R.id.action_share:
            Util.shareTopic(getActivity(),
                item.getTitle(),
                item.getDescription(),
                item.getAction(),
                item.getData(),
                "value_menu_card");
            processed = true;
            break;
        }
        return processed;
      }
    });
    popupMenu.show();

  }

}
