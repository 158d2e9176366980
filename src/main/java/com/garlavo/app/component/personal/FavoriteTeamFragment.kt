/*
 * Shows a screen with two lists of teams: the user's favourite teams and all teams. Both are read
 * from PushNotificationManager and rebuilt together after every change. In the all-teams list, a
 * button adds or removes a team alert. In the favourites list, a row can be swiped to reveal a
 * delete action, and rows can be dragged to reorder them; the new order is saved as sort weights.
 * Each change is followed by TeamSportDataManager.notifyFavoriteTeamChange(). A bottom card tells
 * the host, through FavoritePageCallBack, that the user has finished.
 */
package com.garlavo.app.component.personal

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.android.volley.VolleyError
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.android.nlwidgetkit.swipe.Attributes
import com.garlavo.android.nlwidgetkit.swipe.SwipeItemMangerImpl
import com.garlavo.android.nlwidgetkit.swipe.SwipeLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseAdapterDelegate
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.recyclerview.ItemTouchHelperAdapter
import com.garlavo.app.component.common.widgets.recyclerview.SimpleItemTouchHelperCallback
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.component.settings.notification.UINotificationAlert
import com.garlavo.app.core.application.manager.TeamSportDataManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.response.TeamSportsResponse
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.notification.bean.impl.TeamNotification
import java.util.Collections

open class FavoriteTeamFragment : BaseTrackingFragment(), BaseAdapterDelegate, ItemTouchHelperAdapter {


    /**
     * Every lazy view lookup runs view!! on first access, so it must first be read only after
     * onCreateView and while the view exists. After that the lazy keeps returning the view it
     * found first.
     */
    private val mFavoriteTeamBottom: CardView by lazy {
        view!!.findViewById<CardView>(R.id.favorite_team_bottom)
    }
    private val mMyTeamTitle by lazy {
        view!!.findViewById<NLTextView>(R.id.my_team_title)
    }
    private val mMyTeamRecyclerView by lazy {
        view!!.findViewById<RecyclerView>(R.id.my_team_recycler_view)
    }
    /**
     * Uses this fragment as its delegate, so the fragment's getAdapterLayoutId,
     * onAdapterBindViewHolder and getSwipeLayoutResourceId serve the favourites list.
     */
    private val mMyTeamRecyclerAdapter by lazy {
        BaseRecyclerAdapter<UINotificationAlert>(this, true)
    }
    private val mMyTeamEmptyView by lazy {
        view!!.findViewById<NLTextView>(R.id.my_team_empty_view)
    }
    private val mAllTeamTitle by lazy {
        view!!.findViewById<NLTextView>(R.id.all_team_title)
    }
    private val mAllTeamRecyclerView by lazy {
        view!!.findViewById<RecyclerView>(R.id.all_team_recycler_view)
    }
    private val mAllBaseRecyclerAdapter by lazy {
        BaseRecyclerAdapter<UINotificationAlert>(object : BaseAdapterDelegate {
            override fun getAdapterLayoutId(viewType: Int): Int {
                return R.layout.item_favorite_team
            }

            override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
                super.onAdapterBindViewHolder(holder, position)
                holder ?: return
                // Rows are read by index from mAllTeamList, which refreshAllTeam also sets as the
                // adapter's data, so the position always matches the same list.
                val team = mAllTeamList[position]
                val nlsTeam = team.nlsTeam ?: return

                holder.getView<NLTextView>(R.id.favorite_team_title)?.let {
                    it.text = team.text
                }
                holder.getView<NLImageView>(R.id.favorite_team_logo)?.let {
                    it.fetchImage(team.getImageUrl("lImg"))
                }
                // The notification state is read once per bind, and the click handler below uses
                // that captured value. After a click, refreshAllTeam rebinds every row, so the
                // next click sees the new state.
                val hasTeamNotification =
                    PushNotificationManager.hasTeamNotification(nlsTeam.code)
                if (hasTeamNotification) {
                    holder.getView<AppCompatImageView>(R.id.favorite_team_btn)?.let {
                        it.setImageResource(R.drawable.favorite_team_delete)
                    }
                } else {
                    holder.getView<AppCompatImageView>(R.id.favorite_team_btn)?.let {
                        it.setImageResource(R.drawable.favorite_team_add)
                    }
                }
                holder.getView<AppCompatImageView>(R.id.favorite_team_btn)?.setOnClickListener {
                    if (hasTeamNotification) {
                        // If the team's alert can no longer be found, nothing is removed and
                        // nothing is notified, but both lists are still rebuilt.
                        PushNotificationManager.findTeamNotification(nlsTeam.code)?.let {
                            PushNotificationManager.removeTeamAlert(it)
                            TeamSportDataManager.notifyFavoriteTeamChange()
                        }
                    } else {
                        PushNotificationManager.addTeamAlert(nlsTeam.code, nlsTeam.name)
                        TeamSportDataManager.notifyFavoriteTeamChange()
                    }
                    refreshMyTeam()
                    refreshAllTeam()
                }
            }
        }, false)
    }


    private val mBottomView by lazy {
        view!!.findViewById<CardView>(R.id.favorite_team_bottom)
    }
    private val mBottomViewText by lazy {
        view!!.findViewById<NLTextView>(R.id.favorite_team_bottom_text)
    }
    /**
     * The two list fields are replaced, not mutated, on each refresh, and each new list is handed
     * to its adapter right away.
     */
    private var mMyTeamList = mutableListOf<UINotificationAlert>()
    internal var mAllTeamList = mutableListOf<UINotificationAlert>()

    private var mFavoritePageCallBack: FavoritePageCallBack? = null

    private var mItemTouchHelper: ItemTouchHelper? = null

    private val mNestedScrollView by lazy {
        view!!.findViewById<NestedScrollView>(R.id.team_container)
    }

    /**
     * Gives the id of the SwipeLayout inside item_favorite_my_team rows, so the swipe manager can
     * find each row's swipe view.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.favorite_team_master_view
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_favorite_team
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_favorite_my_team
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is held only between onAttach and onDetach. While it is null, clicking the
        // bottom card does nothing.
        mFavoritePageCallBack = getFragmentCallback(FavoritePageCallBack::class.java)
    }

    override fun onDetach() {
        mFavoritePageCallBack = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opened with a DynamicMenu argument, the screen hides the bottom "continue" card. Without
        // arguments, or without that key, the card is shown.
        this.arguments?.let {
            if (it.containsKey("com.garlavo.android.intent.Menu")) {
                mDynamicMenu = it.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
                mBottomView.visibility = View.GONE
            } else {
                mBottomView.visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            mBottomView.visibility = View.VISIBLE
        }


        mMyTeamTitle.setLocalizationText("nl.favoriteteam.myteams")
        mAllTeamTitle.setLocalizationText("nl.favoriteteam.allteams")
        mBottomViewText.setLocalizationText("nl.favoriteteam.continue")
        mMyTeamEmptyView.setLocalizationText("nl.favoriteteam.nofavorite")
        initMyTeamRecyclerView()
        initAllTeamRecyclerView()
        // The teams come from the team sports feed; the lists are refreshed once it has loaded.
        TeamSportDataManager.loadTeamSports(object : BaseRequestListener<TeamSportsResponse>() {
            override fun onResponse(response: TeamSportsResponse?) {
                // The response can arrive after the view is destroyed. The refresh methods read
                // views through view!!, so this check keeps them from throwing.
                if (this@FavoriteTeamFragment.view != null) {
                    refreshAllTeam()
                    refreshMyTeam()
                }
            }

            override fun onNoConnectionError(message: String?) {}

            override fun onError(error: VolleyError?) {}
        })
        this.mFavoriteTeamBottom.setOnClickListener {
            mFavoritePageCallBack?.onFavoritePageDone()
        }
        // Close an open swipe item once the "my teams" list has scrolled off the screen
        mNestedScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val swipeItemMangerImpl = getSwipeItemMangerImpl()
            // A value of -1 means no row is open.
            val simpleModeOpenPosition = swipeItemMangerImpl?.simpleModeOpenPosition ?: -1
            // A negative bottom edge means the whole favourites list is above the top of the
            // screen. For example, top at -300 and height 200 gives -100, so the open row is
            // closed.
            if (simpleModeOpenPosition > -1 && getMyTeamRecyclerViewBottomPosition() < 0) {
                swipeItemMangerImpl?.closeItem(simpleModeOpenPosition)
            }
        }
    }


    /**
     * Returns the list's bottom edge in screen coordinates: its on-screen y plus its height.
     */
    private fun getMyTeamRecyclerViewBottomPosition(): Int {
        val location = IntArray(2)
        mMyTeamRecyclerView.getLocationOnScreen(location)
        return location[1] + mMyTeamRecyclerView.height
    }

    open fun initAllTeamRecyclerView() {
        mAllTeamRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off on both lists, so the outer NestedScrollView does the
        // scrolling for the whole page.
        mAllTeamRecyclerView.isNestedScrollingEnabled = false
        mAllTeamRecyclerView.adapter = mAllBaseRecyclerAdapter
        mAllTeamRecyclerView.setHasFixedSize(true)
        mAllTeamRecyclerView.addItemDecoration(NLRecyclerViewDivider(dpToPx(1f)))
        refreshAllTeam()
    }


    open fun initMyTeamRecyclerView() {
        mMyTeamRecyclerView.isNestedScrollingEnabled = false
        mMyTeamRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mMyTeamRecyclerView.adapter = mMyTeamRecyclerAdapter
        mMyTeamRecyclerView.setHasFixedSize(true)
        mMyTeamRecyclerView.itemAnimator = DefaultItemAnimator()
        // Single mode is what lets the scroll listener track just one open row through
        // simpleModeOpenPosition.
        getSwipeItemMangerImpl()?.setMode(Attributes.Mode.Single)
        // The helper's callback reports moves to onItemMove. Drags are started by hand from the
        // touch listener set in onAdapterBindViewHolder.
        val callback = SimpleItemTouchHelperCallback(this@FavoriteTeamFragment)
        mItemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(mMyTeamRecyclerView)
        }
        mMyTeamRecyclerView.addItemDecoration(NLRecyclerViewDivider(dpToPx(1f)))
        refreshMyTeam()
    }


    fun refreshAllTeam() {
        // The list comes from PushNotificationManager with the arguments (false, false).
        // refreshMyTeam uses (false, true).
        mAllTeamList =
            PushNotificationManager.getTeamNotificationWithoutAlert(false, false)
        mAllBaseRecyclerAdapter.mDataList = mAllTeamList
        mAllBaseRecyclerAdapter.notifyDataSetChanged()
    }

    fun refreshMyTeam() {
        // Open swipe rows are closed before the data is replaced, so an open state is not left on
        // a row that now shows another team.
        getSwipeItemMangerImpl()?.closeAllItems()
        mMyTeamList =
            PushNotificationManager.getTeamNotificationWithoutAlert(false, true)

        mMyTeamRecyclerAdapter.mDataList = mMyTeamList
        mMyTeamRecyclerAdapter.notifyDataSetChanged()
        // With no favourites, the bottom card takes the disabled colour and the empty-state text
        // replaces the list. The card's click listener is still set either way. context!! requires
        // the fragment to be attached.
        if (mMyTeamRecyclerAdapter.itemCount == 0) {
            mFavoriteTeamBottom.setCardBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.favorite_team_bottom_disable_color
                )
            )

            NLViewUtil.setVisibility(mMyTeamRecyclerView, false)
            NLViewUtil.setVisibility(mMyTeamEmptyView, true)
        } else {
            mFavoriteTeamBottom.setCardBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.favorite_team_bottom_enable_color
                )
            )
            NLViewUtil.setVisibility(mMyTeamRecyclerView, true)
            NLViewUtil.setVisibility(mMyTeamEmptyView, false)
        }

    }

    /**
     * Returns null if the adapter has no swipe manager. Every caller uses a safe call, so in that
     * case swipe handling is skipped.
     */
    fun getSwipeItemMangerImpl(): SwipeItemMangerImpl? {
        return mMyTeamRecyclerAdapter.swipeItemMangerImpl
    }


    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        super.onAdapterBindViewHolder(holder, position)
        // The swipe layout is looked up before the null check, and the delete click handler uses
        // it later.
        val swipeLayout = holder?.getView<SwipeLayout>(R.id.favorite_team_master_view)
        holder ?: return
        val team = mMyTeamList[position]
        val nlsTeam = team.nlsTeam ?: return
        // Closes the swipe layout in case a recycled holder was left open on its last team.
        swipeLayout?.close()
        holder.getView<NLTextView>(R.id.favorite_team_title)?.let {
            it.text = team.text
        }
        holder.getView<NLImageView>(R.id.favorite_team_logo)?.let {
            it.fetchImage(team.getImageUrl("lImg"))
        }

        holder.getView<FrameLayout>(R.id.favorite_team_delete_container)?.setOnClickListener {
            // The row's layout is removed from the swipe manager's shown set before the data is
            // rebuilt. Then the alert is removed and both lists are refreshed, so the team moves
            // back to the all-teams side.
            getSwipeItemMangerImpl()?.removeShownLayouts(swipeLayout)
            var findTeamNotification = PushNotificationManager.findTeamNotification(nlsTeam.code)
            findTeamNotification?.let {
                PushNotificationManager.removeTeamAlert(it)
                TeamSportDataManager.notifyFavoriteTeamChange()
            }
            refreshMyTeam()
            refreshAllTeam()
        }
        // Pressing the button starts a drag right away. Returning false lets the touch event go on
        // to the view's other handlers.
        holder.getView<View>(R.id.favorite_team_btn)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mItemTouchHelper?.startDrag(holder)
            }
            false
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swaps just two neighbouring entries. For example, [A, B, C] moving from 0 to 1 becomes
        // [B, A, C].
        Collections.swap(mMyTeamRecyclerAdapter.mDataList, fromPosition, toPosition)
        // Store the new order as sort weights
        mMyTeamRecyclerAdapter.mDataList.forEachIndexed { index, any ->
            ((any as UINotificationAlert).baseNotification as TeamNotification).sortWeight = index
        }

        // The weights are applied before the adapter and the data manager hear of the move.
        PushNotificationManager.apply()
        mMyTeamRecyclerAdapter.notifyItemMoved(fromPosition, toPosition)
        TeamSportDataManager.notifyFavoriteTeamChange()

    }


    /**
     * Implemented by the host, which getFragmentCallback finds in onAttach. It is called when the
     * bottom card is clicked.
     */
    interface FavoritePageCallBack {
        fun onFavoritePageDone()
    }
}
