/*
 * Shows one contact's details and actions: name, picture, phone, email, designation and office,
 * buttons for call, video call, chat, email, GSM call and SMS, and a favorite star in the toolbar.
 * onCreate first reads the intent, which carries either a processed number to look up through
 * ContactRepo or a whole Contact. The lookup runs inside Executor.ex, and the views are filled
 * inside Gui.get().run. setDetails fills each section, hides any field that isValidInfo rejects,
 * and then wires the shared click listener. The star reflects isFavorite, which toggleFavorite
 * flips and stores through ContactRepo before it redraws the icon.
 */
package com.elvalio.itelmobiledialer.contact.details

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.util.AttributeReader
import com.elvalio.itelmobiledialer.util.CallMaker
import com.elvalio.itelmobiledialer.util.NativeActions
import com.elvalio.itelmobiledialer.util.ViewSetup

class PbxContactDetailsActivity : AppCompatActivity() {
    /**
     * Filled either from the intent extra or by looking up keyNumber. Every view method reads it,
     * so they must run only after onCreate has set it.
     */
    private lateinit var contactDetails:Contact
    private  lateinit var keyNumber:String
    /**
     * True when the Contact came whole in the intent, which skips the repository lookup in
     * onCreate.
     */
    private var loadedFromServer=false
    private var itemActionFavorite: MenuItem?=null
    private var isFavorite=false
    /**
     * Toolbar tint read from the theme attribute colorOnPrimary in onCreateOptionsMenu; it stays 0
     * until then.
     */
    private var colorOnPrimaryId=0

    /**
     * One listener serves every action button and switches on the view id. Every action uses
     * processedNumber except email, which uses the contact's email.
     */
    private val clickListener= View.OnClickListener {
        when(it?.id){
            R.id.vCall->
                CallMaker.makeAudioCall(this,contactDetails.processedNumber)
            R.id.vVideoCall ->
                CallMaker.makeVideoCall(this,contactDetails.processedNumber)
            R.id.vChat->
                ChatWindowActivity.start(this,contactDetails.processedNumber,null,false,false,false,null)
            R.id.vEmail->
                NativeActions.sendEmail(this,contactDetails.email)
            R.id.vGsmCall->
                NativeActions.startGsmCall(this,contactDetails.processedNumber)
            R.id.vSMS->
                NativeActions.sendSMS(this,contactDetails.processedNumber)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readData()
        setContentView(R.layout.activity_pbx_contact_details)
        Executor.ex {
            if (!loadedFromServer){
                contactDetails= ContactRepo.get().getByProcessedNumber(keyNumber)
                isFavorite=contactDetails.isFavorite
            }
            Gui.get().run {
                // The toolbar title falls back to the processed number when the name is null.
                ViewSetup.setUpToolbar(this,contactDetails.name ?: contactDetails.processedNumber,true)
                setDetails()
            }
        }
    }

    private fun setDetails() {
        name()
        lastOnline()
        image()
        phoneNumber()
        email()
        designationAndOfficeInfo()
        visibility()
        clicks()
    }

    private fun visibility(){
        // Without a usable number, every number-based action and the phone row are hidden, for
        // example when processedNumber is the string "null".
        if (!isValidInfo(contactDetails.processedNumber)){
            findViewById<LinearLayout>(R.id.vCall).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vVideoCall).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vGsmCall).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vSMS).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vChat).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vPhoneNo).visibility= View.GONE
        }
        if (!isValidInfo(contactDetails.email)){
            findViewById<LinearLayout>(R.id.vEmail).visibility= View.GONE
            findViewById<LinearLayout>(R.id.vEmailAddress).visibility= View.GONE
        }
        if (!isValidInfo(contactDetails.designation)){
            // The shared designation and office row is hidden only when both values are invalid.
            // If one is valid, setValidTextOrRemove hides just the other's text view.
            if (!isValidInfo(contactDetails.officeName)){
                findViewById<LinearLayout>(R.id.vDesgnationAndOffice).visibility= View.GONE

            }
        }
        // no contact options on the user's own entry
        if (UserDataManager.getUserName()==contactDetails.processedNumber)
            findViewById<LinearLayout>(R.id.contact_option_panel).visibility=View.GONE
    }
    private fun clicks(){
        findViewById<LinearLayout>(R.id.vCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vVideoCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vChat).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vEmail).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vGsmCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vSMS).setOnClickListener(clickListener)
    }

    private fun designationAndOfficeInfo() {
        setValidTextOrRemove(findViewById(R.id.tvDesignation),contactDetails.designation)
        setValidTextOrRemove(findViewById(R.id.tvOffice),contactDetails.officeName)
    }

    private fun email() {
        setValidTextOrRemove(findViewById(R.id.tvEmailAddress),contactDetails.email)
    }

    private fun phoneNumber() {
        setValidTextOrRemove(findViewById(R.id.tvPhoneNo),contactDetails.processedNumber)
    }

    private fun image() {
        val picPath= ProfilePictureDataProvider.getProfilePictureAsFilePath(this,contactDetails.processedNumber)
        // The same picture path feeds both the round avatar and the low-quality blurred
        // background, and each call is also given the name.
        ImageUtil.setImageButTextImageOnException(picPath,findViewById<RoundedImageView>(R.id.ivProfilePicture),contactDetails.name)
        ImageUtil.setBlurredImageButTextImageOnException(this,ProfilePictureDataProvider.getProfilePictureAsFilePath(this,contactDetails.processedNumber),contactDetails.name,findViewById(R.id.ivProfilePictureBlur),ImageUtil.Quality.LOW)
    }

    private fun lastOnline() {
        findViewById<TextView>(R.id.tvOnlineStatus).visibility=View.GONE
    }

    private fun name() {
        setValidTextOrRemove(findViewById<TextView>(R.id.tvName),contactDetails.name)
    }


    private fun readData() {
        // keyNumber wins when both extras are present, since it is checked first.
        when {
            intent.hasExtra("keyNumber") ->
                keyNumber= intent.getStringExtra("keyNumber").toString()
            intent.hasExtra("contactFromServer") -> {
                contactDetails= intent.getParcelableExtra("contactFromServer")!!
                loadedFromServer = true
            }
            else-> finish()
        }
    }
    // a literal "null" string counts as missing info
    private fun isValidInfo(info: String?): Boolean {
        // Examples: null, "null" and "" give false, and "Sales" gives true. A string of spaces
        // still passes, because TextUtils.isEmpty only checks length.
        return info!=null && "null"!=info && !TextUtils.isEmpty(info)
    }
    /**
     * Sets the text when it is valid and otherwise hides the view. A null view is skipped either
     * way, and valid text never makes an already hidden view visible again.
     */
    private fun setValidTextOrRemove(textView: TextView?, text: String?) {
        if (isValidInfo((text))){
            if (textView!=null){
                textView.text=text
            }
        }else{
            if (textView!=null){
                textView.visibility=View.GONE
            }
        }
    }
    /////////////// Menu showing and managing

    private fun setFavoriteIcon() {
        when(isFavorite){
            true -> itemActionFavorite?.setIcon(R.drawable.ic_star_filled)
            else -> itemActionFavorite?.setIcon(R.drawable.ic_star_outline)
        }
        // The tint is applied after every icon change, because setIcon with a resource id puts in
        // a fresh drawable without the filter.
        itemActionFavorite?.icon?.setColorFilter(colorOnPrimaryId, PorterDuff.Mode.SRC_ATOP)
    }

    private fun toggleFavorite() {
        // The flag is flipped before the repository call so the branch below stores the new state.
        // The icon is redrawn only after that write.
        isFavorite= !isFavorite
        Executor.ex {
            if (isFavorite){
                ContactRepo.get().addToFavoriteByProcessedNumber(contactDetails.processedNumber)
            }else{
                ContactRepo.get().removeFromFavoriteByProcessedNumber(contactDetails.processedNumber)
            }
            Gui.get().run {
                setFavoriteIcon()
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> finish()
            item.itemId == R.id.actionFavorite -> toggleFavorite()
        }
        // Every item, handled or not, is reported as consumed.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pbx_contact_details_menu,menu)
         colorOnPrimaryId = AttributeReader.getAttributeColor(
            this,
            com.elvalio.api.R.attr.colorOnPrimary
        )
         itemActionFavorite=menu?.findItem(R.id.actionFavorite)
        // itemActionFavorite is null if the menu has no such item, and setFavoriteIcon then
        // changes nothing.
        setFavoriteIcon()
        val drawable =  menu?.getItem(0)?.icon
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        drawable?.mutate()
        drawable?.setColorFilter(colorOnPrimaryId, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)

    }

    companion object{
        @JvmStatic
        fun start(context: Context,keyNumber:String){
            val intent = Intent()
            intent.setClass(context,PbxContactDetailsActivity::class.java)
            intent.putExtra("keyNumber",keyNumber)
            context.startActivity(intent)
        }
        @JvmStatic
        fun start(context: Context,contactFromServer:Contact){
            val intent = Intent()
            intent.setClass(context,PbxContactDetailsActivity::class.java)
            intent.putExtra("contactFromServer",contactFromServer)
            context.startActivity(intent)
        }
    }
}
