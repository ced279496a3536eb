/*
 * Shows the rate lines for one country. start passes the name as the "countryName" extra, and
 * onCreate reads it, titles the toolbar with it and requests API.getRate for that country. A
 * successful response is split into lines kept in rates and shown through RateDetailsListAdapter.
 * A failure shows a persistent Snackbar whose OK button closes the screen.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.amberit.dialer.R
import com.google.android.material.snackbar.Snackbar
import com.elvalio.api.fileApi.API
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.arch.Supplier
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.databinding.RateDetailsListSingleItemBinding

class RateDetailsActivity : AppCompatActivity() {

	var logger = TaggedLogger("RateDetailsLog")
	/**
	 * Kept when the intent has no "countryName" extra, in which case the request is sent with this
	 * text as the country.
	 */
	var countryName = "No country given"
	var rates = ArrayList<String>()


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_rate_details)

		readData()
		ViewSetup.setUpToolbar(this, countryName, true)
		loadRateData()
	}

	private fun readData() {
		if (intent.hasExtra("countryName")) {
			countryName = intent.getStringExtra("countryName").toString()
		}
	}

	private fun populateRateList() {
		val adapter = RateDetailsListAdapter(
				this,
				0,
				rates)

		findViewById<ListView>(com.elvalio.material.R.id.rateList).adapter = adapter
	}

	private fun loadRateData() {
		// The default name is non-empty, so this check skips the request only when the extra held
		// an empty string.
		if (!TextUtils.isEmpty(countryName)) {
			val params = HashMap<String, String>()
			params["country"] = countryName

			API.getAccess().getRate(params, object : ApiResponseListener {

				override fun onSuccess(response: String) {
					if (!TextUtils.isEmpty(response)) {
						// A response without any "</br>" separator adds nothing, so the list stays
						// empty while the progress bar is still hidden.
						if (response.contains("</br>")) {
							logger.log(response)

							// For "44,London,0.02</br>44,Mobile,0.05</br>" the split gives two
							// lines plus a trailing empty string, which dropLastWhile removes.
							val list = response.split(
									"</br>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

							for (s in list) {
								rates.add(s.replace("</br>", ""))
							}
						}
					}

					runOnUiThread {
						findViewById<ProgressBar>(com.elvalio.material.R.id.progress).visibility = View.GONE
						populateRateList()
					}
				}

				override fun onFailed(reason: String) {
					runOnUiThread {
						// LENGTH_INDEFINITE keeps the reason on screen until it is dismissed;
						// pressing OK finishes the activity.
						Snackbar.make(
								findViewById<LinearLayout>(com.elvalio.material.R.id.container), reason, Snackbar.LENGTH_INDEFINITE)
								.setAction(R.string.ok) { finish() }
								.show()

						findViewById<ProgressBar>(com.elvalio.material.R.id.progress).visibility = View.GONE
					}
				}
			})
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return true
	}

	/**
	 * The resource argument is never inflated, because getView is overridden and builds every row
	 * through data binding.
	 */
	class RateDetailsListAdapter(
			context: Context,
			resource: Int, data: List<String>) :
			ArrayAdapter<String>(context, resource, data) {

		private val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

			val holder: Holder
			val view : View

			// Recycled rows carry their Holder in the view tag, so binding inflation happens only
			// for new rows.
			if (convertView == null) {
				val binding = DataBindingUtil.inflate(inflater, R.layout.rate_details_list_single_item, parent, false) as RateDetailsListSingleItemBinding
				holder = Holder(binding)
				view = holder.binding.root
				view.tag = holder
			}
			else {
				view = convertView
				holder = view.tag as Holder
			}

			// Each line needs at least three comma-separated fields. For "44,London,0.02" the
			// destination is "London" and the rate is "0.02"; the first field is not shown.
			val list = getItem(position)?.split(",")
			if (list!!.size >= 3) {
				val destination = list[1]
				val rate = list[2]

				holder.binding.tvDestination.text = destination
				holder.binding.tvRate.text = rate
			}
			else {
				holder.binding.tvDestination.text = Supplier.getString(R.string.wrongResponseFromServer)
				// Clearing the rate also wipes any value left over on a recycled row.
				holder.binding.tvRate.text = ""
			}
			return view
		}

		class Holder(var binding: RateDetailsListSingleItemBinding)
	}

	companion object {

		@JvmStatic
		fun start(context: Context, countryName: String) {
			val intent = Intent(context, RateDetailsActivity::class.java)
			intent.putExtra("countryName", countryName)
			context.startActivity(intent)
		}
	}
}
