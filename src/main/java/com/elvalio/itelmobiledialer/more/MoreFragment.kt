package com.elvalio.itelmobiledialer.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.NavigatorConfigurator
import com.elvalio.itelmobiledialer.Config.RechargeConfig
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.account.AlaapMyAccountActivity
import com.elvalio.itelmobiledialer.billPay.BillPayActivityAlaap
import com.elvalio.itelmobiledialer.dashboard.NavigationItemControl
import com.elvalio.itelmobiledialer.newsfeed.NewsfeedActivity
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity
import com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities.VideoAdvertisementActivity
import com.elvalio.material.databinding.FragmentMoreBinding

/**
 * The dashboard's "others" tab: one row per service this build offers. Rows open the same
 * screens as the navigation drawer; rows of switched-off features are hidden.
 */
class MoreFragment : Fragment() {

    companion object {
        @JvmStatic
        fun getInstance(): MoreFragment = MoreFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMoreBinding.inflate(inflater, container, false)

        binding.sivMyAccount.setOnClickListener {
            if (ViewConfig.getAccount() == GuiType.Alaap) {
                startActivity(Intent(requireContext(), AlaapMyAccountActivity::class.java))
            } else {
                navigate(R.id.nav_account)
            }
        }
        binding.sivBillPay.setOnClickListener {
            startActivity(Intent(requireContext(), BillPayActivityAlaap::class.java))
        }
        bind(binding.sivRecharge, Features.hasRecharge(), R.id.nav_recharge)
        bind(binding.sivBalanceTransfer, Features.hasBalanceTransfer(), R.id.nav_balance_transfer)
        bind(binding.sivPackage, Features.hasPackages(), R.id.nav_packages)
        bind(binding.sivSettings, NavigatorConfigurator.hasSettings(), R.id.nav_settings)
        bind(binding.sivRates, Features.hasRates(), R.id.nav_rates)
        bind(binding.sivVoiceMail, Features.hasVoiceMail(), R.id.nav_voice_mail)
        bind(binding.sivReferral, Features.hasReferral(), R.id.nav_refer)
        bind(binding.sivInvite, NavigatorConfigurator.hasInvite(), R.id.nav_invite)
        bind(binding.sivSupport, Features.hasSupport(), R.id.nav_support)
        bind(binding.sivAbout, NavigatorConfigurator.hasAbout(), R.id.nav_about)

        binding.sivEarnCredit.setOnClickListener { VideoAdvertisementActivity.start(requireContext()) }
        binding.sivNewsFeed.setOnClickListener { NewsfeedActivity.start(requireContext()) }

        // ShopItemView's item names have no entry for these two rows
        binding.sivRechargeReport.findViewById<TextView>(R.id.text).setText(R.string.recharge_history)
        binding.sivAbout.findViewById<TextView>(R.id.text).setText(R.string.about)
        binding.sivRechargeReport.visibility = if (RechargeConfig.hasRechargeReport()) View.VISIBLE else View.GONE
        binding.sivRechargeReport.setOnClickListener { RechargeReportActivity.start(requireContext()) }
        return binding.root
    }

    private fun bind(row: View, enabled: Boolean, navigationId: Int) {
        row.visibility = if (enabled) View.VISIBLE else View.GONE
        row.setOnClickListener { navigate(navigationId) }
    }

    private fun navigate(navigationId: Int) {
        NavigationItemControl.onNavigationClick(navigationId, requireContext())
    }
}
