/*
 * Hosts the main dashboard: a three-page view pager (chats, calls, contacts) with badge tabs, a
 * navigation drawer whose header shows the user's name, email, picture and balance, and a bar that
 * indicates a running call. Most methods override steps of BaseDashboard, which decides when they
 * run. The tab custom views are created in handleTabs, and handleRecentAndMessageTab later reads
 * them to bind the labels and badge views. Call events arrive through CallEventHock only between
 * onResume and onPause, and they keep the running-call bar and its duration text in step with the
 * call state.
 */
package com.elvalio.itelmobiledialer.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.amberit.dialer.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.elvalio.itelmobiledialer.Config.DashboardTab
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivityKT
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListViewControlFragment
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment
import com.elvalio.itelmobiledialer.contact.list.ContactMultiListFragment
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC
import com.elvalio.itelmobiledialer.dialer.CallStates
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventListener
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity
import com.elvalio.itelmobiledialer.util.Util

/**
 * Serves both as the drawer's menu listener and as a call event listener, so one instance handles
 * navigation clicks and call updates.
 */
class SaluteCybTelDashboardActivity : BaseDashboard(), NavigationView.OnNavigationItemSelectedListener,
    CallEventListener {

    /**
     * The header views are lateinit and assigned only in handleNav, so any use of them before
     * initializeViews throws UninitializedPropertyAccessException.
     */
    lateinit var tvName: TextView
    lateinit var tvBalance: TextView
    lateinit var ivProfileImage: ImageView
    private lateinit var tvEmailAddress: TextView
    /**
     * The badges are assigned in handleRecentAndMessageTab, and updating an unseen count before
     * that throws.
     */
    lateinit var tvMessageBadge: TextView
    lateinit var tvRecentBadge: TextView

    /**
     * Created in handleTabs; the order they are added to the TabLayout, not the order declared
     * here, fixes their positions.
     */
    lateinit var contactsTab: TabLayout.Tab
    lateinit var callsTab: TabLayout.Tab
    lateinit var messageTab: TabLayout.Tab

    /**
     * setContentView must come first because every later step looks views up by id. handleNav runs
     * inside initializeViews before loadProfileInfo, so the header fields exist by the time the
     * profile is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard_layout_salute)


        callPrepareDashboard()
        initializeViews()
        responseNotificationIntent()
        loadProfileInfo()
        otherInitialization()
        invalidateOptionsMenu()

        // Tapping the running-call bar reopens the call screen.
        runningCallIndicator.setOnClickListener {
            startActivity(Intent(this, CallFrameGUIActivityAppRTC::class.java))
        }

        watchViewModel()


    }

    override fun callPrepareDashboard() {
        prepareDashboard()
    }

    override fun initializeViews() {
        handleNav()
    }
    /**
     * There are three states, and connectivity is checked first: with no connection the banner
     * shows no_internet even if registered, connected but unregistered shows connecting, and
     * connected and registered hides it.
     */
    override fun updateSnackBar(isRegister: Boolean) {
        if (!Util.hasConnection(this)) {
            findViewById<TextView>(com.elvalio.material.R.id.noInternet).text = getString(R.string.no_internet)
            findViewById<TextView>(com.elvalio.material.R.id.noInternet).visibility = View.VISIBLE
        } else if (!isRegister) {
            findViewById<TextView>(com.elvalio.material.R.id.noInternet).text = getString(R.string.connecting)
            findViewById<TextView>(com.elvalio.material.R.id.noInternet).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(com.elvalio.material.R.id.noInternet).visibility = View.GONE
        }
    }

    private fun handleNav() {
        // Binds the toolbar's navigation icon to the drawer. syncState then makes the icon match
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(com.elvalio.material.R.id.drawerLayout), toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(com.elvalio.material.R.id.drawerLayout).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).setNavigationItemSelectedListener(this)

        // Each lookup goes through header view 0, the first header of the NavigationView's layout.
        tvName = findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById(R.id.tvName)
        tvBalance = findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById(R.id.tvBalance)
        ivProfileImage = findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById(R.id.ivProfileImage)
        tvEmailAddress = findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById(R.id.tvEmailAddress)
        val profile = findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById<View>(R.id.llProfile)
        findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
            .findViewById<ImageView>(R.id.ivAddBalance)
            .setOnClickListener {
                startActivity(Intent(this, RechargeOptionsActivity::class.java))
            }
        profile.setOnClickListener {
            startActivity(Intent(this, EditProfileActivityKT::class.java))
        }

        // Pads the header's top by the system window inset so its content sits below the status
        // bar. It returns the insets unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).getHeaderView(0)
        ) { view, insets ->
            view.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }

        // NavigationItemControl decides which drawer menu items are visible.
        NavigationItemControl.setNavigationItemVisibility(
            findViewById<NavigationView>(com.elvalio.material.R.id.navigationView).menu
        )
    }

    /**
     * Selects page itemCalls, which is 1 after setItemPosition.
     */
    override fun switchToCallHistory() {
        viewPager.setCurrentItem(itemCalls)
    }

    /**
     * The text is set even for zero, but the badge is hidden only when the count is exactly 0, so
     * any nonzero value, negative included, is shown.
     */
    override fun updateUnseenMessageCountView(unseenMessageCount: Int) {
        tvMessageBadge.text = unseenMessageCount.toString()
        if (unseenMessageCount == 0)
            tvMessageBadge.visibility = View.GONE
        else
            tvMessageBadge.visibility = View.VISIBLE

    }
    override fun updateUnseenMissedCallCountView(unseenCallsCount: Int) {
        tvRecentBadge.text = unseenCallsCount.toString()
        if (unseenCallsCount == 0)
            tvRecentBadge.visibility = View.GONE
        else
            tvRecentBadge.visibility = View.VISIBLE
    }

    /**
     * Builds the text as the currency string, a space, then the stored balance; for example "BDT"
     * and 12.5 give "BDT 12.5".
     */
    override fun updateBalanceView() {
        val balance = UserDataManager.getBalance()
        tvBalance.text = "${Util.getCurrency()} $balance"

    }

    /**
     * The email view is hidden when the stored email is empty, so the header has no blank line.
     * The picture falls back to the person drawable if loading the path fails.
     */
    override fun handleProfileView() {
        tvName.text = UserDataManager.getFullName()
        tvEmailAddress.text = UserDataManager.getEmail()
        val email = UserDataManager.getEmail()
        if (email.isEmpty()) {
            tvEmailAddress.visibility = View.GONE
        } else {
            tvEmailAddress.visibility = View.VISIBLE
        }
        val picturePath =
            UserDataManager.getProfilePicturePath()
        ImageUtil.setImageButDefaultOnException(
            this,
            picturePath,
            ivProfileImage,
            R.drawable.person
        )
    }

    /**
     * These positions must match both the order of addTab in handleTabs (message, calls, contacts)
     * and the order of addFragment in preparePagerAdapter. OTHERS gives -1, which matches no page,
     * so handleFabIcon leaves the fab icon unchanged for it.
     */
    override fun setItemPosition() {
        totalTabItem = 3
        itemCalls = 1
        itemChats = 0
        itemContacts = 2
        val natureType = NatureTypeConfig.getDashboardLandingPage()
        currentItemPosition = when (natureType) {
            DashboardTab.CALL -> itemCalls
            DashboardTab.CONTACT -> itemContacts
            DashboardTab.CHAT -> itemChats
            DashboardTab.OTHERS -> -1
        }
    }



    /**
     * All three tabs inflate the same badge layout and are told apart only by their later labels.
     * Clearing the listeners before adding this one keeps a repeated call from registering the
     * activity twice.
     */
    override fun handleTabs() {
        tabLayout = findViewById(R.id.tabLayout)
        callsTab = tabLayout.newTab()
        callsTab.setCustomView(R.layout.badge_tab_layout)
        messageTab = tabLayout.newTab()
        messageTab.setCustomView(R.layout.badge_tab_layout)

        contactsTab = tabLayout.newTab()
        contactsTab.setCustomView(R.layout.badge_tab_layout)

        tabLayout.addTab(messageTab)
        tabLayout.addTab(callsTab)
        tabLayout.addTab(contactsTab)

        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * Fragments are added in position order: chats 0, calls 1, contacts 2.
     */
    override fun preparePagerAdapter() {
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance())
        pagerAdapter.addFragment(CallLogListViewControlFragment.getInstance())
        pagerAdapter.addFragment(ContactMultiListFragment.getInstance())
    }

    /**
     * The fab icon follows the current page: dial pad for calls, compose for chats, add contact
     * for contacts.
     */
    override fun handleFabIcon() {
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad)
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_compose)
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact)
        }
    }

    /**
     * Invalidating the menu makes the framework rebuild the options menu, so the search action is
     * rebuilt for the current page.
     */
    override fun handleSearchIcon() {
        invalidateOptionsMenu()
    }

    /**
     * The !! assumes handleTabs already gave each tab its custom view. Only the chat and call
     * badges are kept, and the contacts badge is hidden permanently.
     */
    override fun handleRecentAndMessageTab() {
        messageTab.customView!!.findViewById<TextView>(R.id.tvTabLabel).text = getString(R.string.chats)
        callsTab.customView!!.findViewById<TextView>(R.id.tvTabLabel).text = getString(R.string.calls)
        contactsTab.customView!!.findViewById<TextView>(R.id.tvTabLabel).text =
            getString(R.string.contacts)

        tvMessageBadge = messageTab.customView!!.findViewById(R.id.tvTabBadge)
        tvRecentBadge = callsTab.customView!!.findViewById(R.id.tvTabBadge)

        contactsTab.customView!!.findViewById<View>(R.id.tvTabBadge).visibility = View.GONE
    }

    fun clearAllContacts(view: android.view.View) {

    }

    /**
     * Before delegating, it refreshes the chat visitor info and the bound dialer service's top-up
     * credential on every item click, so the service binder must already be connected. Returning
     * true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val menuItemId = item.itemId

        initReveChatVisitorInfo()

        dialerServiceBinder.boundedService.setTopupCredential()

        NavigationItemControl.onNavigationClick(
            menuItemId,
            this
        )

        findViewById<DrawerLayout>(com.elvalio.material.R.id.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * A status event hides the bar only when its second component equals the call_end string,
     * ignoring case. Duration and CALL_END updates go through runOnUiThread, so the views change
     * on the main thread whichever thread sends the event.
     */
    override fun performOnEvent(callEventType: CallEventType, callEventData: CallEventData) {
        if (callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID) {
            val data = callEventData as CallEventStatusData
            val callEndText = data.component2()
            if (callEndText.equals(getString(R.string.call_end), true)) {
                runningCallIndicator.visibility = View.GONE
                tvCallDuration.text = ""
            }
        } else if (callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID) {
            runOnUiThread {
                tvCallDuration.text = CallStates.callStates.getCallStatusAndDurationText()
            }
        } else if (callEventType == CallEventType.CALL_END) {
            runOnUiThread {
                runningCallIndicator.visibility = View.GONE
                tvCallDuration.text = ""
                // Clears the shared call state after the UI is reset, so hasActiveCall is false on
                // the next onResume.
                CallStates.destroyCallState()
            }
        }
    }

    private fun watchViewModel() {
    }

    /**
     * Registering here and removing the listener in onPause keeps events to the visible activity
     * and avoids adding it twice. The bar shows only for an active call that is not in
     * picture-in-picture mode.
     */
    override fun onResume() {
        super.onResume()
        CallEventHock.access.addListener(this)
        if (CallStates.hasActiveCall() && !CallStates.getCallStates().isInPictureInPictureMode) {
            runningCallIndicator.visibility = View.VISIBLE
        } else {
            runningCallIndicator.visibility = View.GONE
            tvCallDuration.text = ""
        }
    }

    /**
     * Mirrors the registration in onResume.
     */
    override fun onPause() {
        super.onPause()
        CallEventHock.access.removeListener(this)

    }
}
