/*
 * Maps layout identifiers and view tags to concrete binding objects for the data binding runtime,
 * and answers the reverse lookups that runtime asks for. getDataBinder first turns the caller's
 * layoutId into a dense internal number from 1 to 116 through INTERNAL_LAYOUT_ID_LOOKUP and
 * rejects a root view without a tag. It then picks one of three helper methods by which block of
 * fifty that number falls in, and each helper checks the view's tag against the one string
 * expected for that layout before constructing the matching BindingImpl. getLayoutId goes the
 * other way, from tag string to layout value, and convertBrIdToString turns a bindable property id
 * into its name. All lookup tables are filled in static initializers and the shown code only reads
 * them afterwards.
 */
package com.elvalio.material;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.databinding.AccessNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ActivityAccessNumberSettingBindingImpl;
import com.elvalio.material.databinding.ActivityAddEventBindingImpl;
import com.elvalio.material.databinding.ActivityAfterSignUpPermissionTakingBindingImpl;
import com.elvalio.material.databinding.ActivityAutoSignupBindingImpl;
import com.elvalio.material.databinding.ActivityBroadCastChatDetailsLayoutBindingImpl;
import com.elvalio.material.databinding.ActivityBroadcastChatCreationBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageListBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsAmberBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsCurrentBindingImpl;
import com.elvalio.material.databinding.ActivityContactPickerActivityBindingImpl;
import com.elvalio.material.databinding.ActivityCreditCardBindingImpl;
import com.elvalio.material.databinding.ActivityEntranceMethodSelectionBindingImpl;
import com.elvalio.material.databinding.ActivityFindContactEasilyBindingImpl;
import com.elvalio.material.databinding.ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl;
import com.elvalio.material.databinding.ActivityGoogleInAppPurchaseBindingImpl;
import com.elvalio.material.databinding.ActivityImportantMessageBindingImpl;
import com.elvalio.material.databinding.ActivityInviteFriendBindingImpl;
import com.elvalio.material.databinding.ActivityLoginArmyBindingImpl;
import com.elvalio.material.databinding.ActivityLoginBaseBindingImpl;
import com.elvalio.material.databinding.ActivityNidImageTakerBindingImpl;
import com.elvalio.material.databinding.ActivityPollCreationBindingImpl;
import com.elvalio.material.databinding.ActivityProfileInfoUpdateWithNidBindingImpl;
import com.elvalio.material.databinding.ActivityProfileInfoUpdateWithNidPrevBindingImpl;
import com.elvalio.material.databinding.ActivityRateDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityReferFriendBindingImpl;
import com.elvalio.material.databinding.ActivitySmartReplySettingBindingImpl;
import com.elvalio.material.databinding.ActivitySplashAlaapBindingImpl;
import com.elvalio.material.databinding.ActivitySplashAmberItBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBeeBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBindingImpl;
import com.elvalio.material.databinding.ActivitySplashCatBindingImpl;
import com.elvalio.material.databinding.ActivitySplashDogBindingImpl;
import com.elvalio.material.databinding.ActivitySplashExpressCloudTalkBindingImpl;
import com.elvalio.material.databinding.ActivitySplashFoxBindingImpl;
import com.elvalio.material.databinding.ActivitySplashTeleportBindingImpl;
import com.elvalio.material.databinding.ActivityTermsConditionBindingImpl;
import com.elvalio.material.databinding.ActivityTourBindingImpl;
import com.elvalio.material.databinding.ActivityUserWiseFullCallLogAlaapBindingImpl;
import com.elvalio.material.databinding.ActivityUserWiseFullCallLogBindingImpl;
import com.elvalio.material.databinding.AdvancedSearchContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.AmberInfoHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.AmberInfoNumberSingleItemBindingImpl;
import com.elvalio.material.databinding.CallLogDetailIndividualAlaapBindingImpl;
import com.elvalio.material.databinding.CallLogDetailIndividualBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemAlaapBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.CallMakerPermissionDialogBindingImpl;
import com.elvalio.material.databinding.CallerIdListSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatAttachmentDialogAlaapBindingImpl;
import com.elvalio.material.databinding.ChatAttachmentDialogBindingImpl;
import com.elvalio.material.databinding.ChatListFragmentBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemAlaapBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemTeleportBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.ChatReactionInputSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatReactionViewSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatStorageListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactDetailsNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactDetailsSharedMediaSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactListSingleItemPbxBindingImpl;
import com.elvalio.material.databinding.ContactLoadingLogBindingImpl;
import com.elvalio.material.databinding.ContactPickerListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemTeleportBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.CustomDatePickerDialogLayoutBindingImpl;
import com.elvalio.material.databinding.EditProfileLayoutAmberBindingImpl;
import com.elvalio.material.databinding.EmptyListLayoutBindingImpl;
import com.elvalio.material.databinding.FragmentAdvancedSearchBindingImpl;
import com.elvalio.material.databinding.FragmentCallLogListBindingImpl;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeAlaapBindingImpl;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeBindingImpl;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeDeleteBindingImpl;
import com.elvalio.material.databinding.FragmentMoreBindingImpl;
import com.elvalio.material.databinding.FragmentSettingsLayoutAlaapBindingImpl;
import com.elvalio.material.databinding.FragmentSettingsLayoutBindingImpl;
import com.elvalio.material.databinding.FragmentVideoStreamingBindingImpl;
import com.elvalio.material.databinding.FragmentVoicemailBindingImpl;
import com.elvalio.material.databinding.FullScreenImageGalleryActivityLayoutBindingImpl;
import com.elvalio.material.databinding.GoogleInAppPurchaseSingleItemBindingImpl;
import com.elvalio.material.databinding.GroupDetailsGroupMemberOptionDialogBindingImpl;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemBindingImpl;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBindingImpl;
import com.elvalio.material.databinding.GroupDetailsLayoutAlaapBindingImpl;
import com.elvalio.material.databinding.GroupDetailsLayoutAlaapKtBindingImpl;
import com.elvalio.material.databinding.GroupDetailsLayoutBaseBindingImpl;
import com.elvalio.material.databinding.JoinConfereceInCallDialogBindingImpl;
import com.elvalio.material.databinding.LayoutContactImageBindingImpl;
import com.elvalio.material.databinding.LinkPreviewViewHolderBindingImpl;
import com.elvalio.material.databinding.MessageForwardSelectedSingleItemBindingImpl;
import com.elvalio.material.databinding.MessageForwardSingleItemViewBindingImpl;
import com.elvalio.material.databinding.MessageQuoteViewBindingImpl;
import com.elvalio.material.databinding.MtuConfirmBindingImpl;
import com.elvalio.material.databinding.MtuMainBindingImpl;
import com.elvalio.material.databinding.NidInfoViewSingleDigitLayoutBindingImpl;
import com.elvalio.material.databinding.PickedContactPreviewSingleItemBindingImpl;
import com.elvalio.material.databinding.PoleCreationOptionSingleItemBindingImpl;
import com.elvalio.material.databinding.PollOptionInputBindingImpl;
import com.elvalio.material.databinding.PollVoteOptionSingleItemViewBindingImpl;
import com.elvalio.material.databinding.RateDetailsListSingleItemBindingImpl;
import com.elvalio.material.databinding.RateListSingleCountryKtBindingImpl;
import com.elvalio.material.databinding.ReferHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.SharedLinkSingleItemViewBindingImpl;
import com.elvalio.material.databinding.TourLayoutViewPagerSingleItemBindingImpl;
import com.elvalio.material.databinding.TourPageIndicatorSingleItemBindingImpl;
import com.elvalio.material.databinding.VoiceMailItemRowAlaapBindingImpl;
import com.elvalio.material.databinding.VoiceMailItemRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout known here appears in four places that have to agree: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the helper for its band of fifty, and a tag entry in
 * InnerLayoutIdLookup. Leaving one out breaks a different path. Without the put, getDataBinder
 * returns null for that layout. Without the case, the helper falls through to null with no tag
 * check. Without the tag entry, getLayoutId answers 0 for a tag the helper would accept.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as an unknown layout. The numbers run without gaps in roughly
   * alphabetical order of layout name. This first one lands in band (1 - 1) / 50 = 0, which is
   * handled by internalGetViewDataBinding0.
   */
  private static final int LAYOUT_ACCESSNUMBERLISTSINGLEITEM = 1;

  private static final int LAYOUT_ACTIVITYACCESSNUMBERSETTING = 2;

  private static final int LAYOUT_ACTIVITYADDEVENT = 3;

  private static final int LAYOUT_ACTIVITYAFTERSIGNUPPERMISSIONTAKING = 4;

  private static final int LAYOUT_ACTIVITYAUTOSIGNUP = 5;

  private static final int LAYOUT_ACTIVITYBROADCASTCHATDETAILSLAYOUT = 6;

  private static final int LAYOUT_ACTIVITYBROADCASTCHATCREATION = 7;

  private static final int LAYOUT_ACTIVITYCHATSTORAGEDETAILS = 8;

  private static final int LAYOUT_ACTIVITYCHATSTORAGELIST = 9;

  /**
   * Numbers 10, 11 and 12 go to three separate contact-detail layouts whose names share a prefix.
   * Each has its own tag and binding class, so a view inflated from one of them is rejected if it
   * is passed in under another's number.
   */
  private static final int LAYOUT_ACTIVITYCONTACTDETAILS = 10;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILSAMBER = 11;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILSCURRENT = 12;

  private static final int LAYOUT_ACTIVITYCONTACTPICKERACTIVITY = 13;

  private static final int LAYOUT_ACTIVITYCREDITCARD = 14;

  private static final int LAYOUT_ACTIVITYENTRANCEMETHODSELECTION = 15;

  private static final int LAYOUT_ACTIVITYFINDCONTACTEASILY = 16;

  private static final int LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS = 17;

  private static final int LAYOUT_ACTIVITYGOOGLEINAPPPURCHASE = 18;

  private static final int LAYOUT_ACTIVITYIMPORTANTMESSAGE = 19;

  private static final int LAYOUT_ACTIVITYINVITEFRIEND = 20;

  private static final int LAYOUT_ACTIVITYLOGINARMY = 21;

  private static final int LAYOUT_ACTIVITYLOGINBASE = 22;

  private static final int LAYOUT_ACTIVITYNIDIMAGETAKER = 23;

  private static final int LAYOUT_ACTIVITYPOLLCREATION = 24;

  private static final int LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNID = 25;

  private static final int LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNIDPREV = 26;

  private static final int LAYOUT_ACTIVITYRATEDETAILS = 27;

  private static final int LAYOUT_ACTIVITYREFERFRIEND = 28;

  private static final int LAYOUT_ACTIVITYSMARTREPLYSETTING = 29;

  /**
   * Numbers 30 through 38 are nine distinct splash layouts, one binding class each. The number
   * chosen from the layoutId alone decides which class is built; the view's tag only confirms the
   * choice.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 30;

  private static final int LAYOUT_ACTIVITYSPLASHALAAP = 31;

  private static final int LAYOUT_ACTIVITYSPLASHAMBERIT = 32;

  private static final int LAYOUT_ACTIVITYSPLASHBEE = 33;

  private static final int LAYOUT_ACTIVITYSPLASHCAT = 34;

  private static final int LAYOUT_ACTIVITYSPLASHDOG = 35;

  private static final int LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK = 36;

  private static final int LAYOUT_ACTIVITYSPLASHFOX = 37;

  private static final int LAYOUT_ACTIVITYSPLASHTELEPORT = 38;

  private static final int LAYOUT_ACTIVITYTERMSCONDITION = 39;

  private static final int LAYOUT_ACTIVITYTOUR = 40;

  private static final int LAYOUT_ACTIVITYUSERWISEFULLCALLLOG = 41;

  private static final int LAYOUT_ACTIVITYUSERWISEFULLCALLLOGALAAP = 42;

  private static final int LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT = 43;

  private static final int LAYOUT_AMBERINFOHISTORYSINGLEITEM = 44;

  private static final int LAYOUT_AMBERINFONUMBERSINGLEITEM = 45;

  private static final int LAYOUT_CALLLOGDETAILINDIVIDUAL = 46;

  private static final int LAYOUT_CALLLOGDETAILINDIVIDUALALAAP = 47;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMALAAP = 48;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMAMBER = 49;

  /**
   * 50 is the last number in the first band, since (50 - 1) / 50 = 0. Giving this constant a
   * different value would move its case to another helper method.
   */
  private static final int LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL = 50;

  /**
   * 51 opens the second band: (51 - 1) / 50 = 1 routes it to internalGetViewDataBinding1. Its case
   * therefore sits in that method and not next to the other call-log list items numbered 48 to 50.
   */
  private static final int LAYOUT_CALLLOGLISTSINGLEITEMVERTEX = 51;

  private static final int LAYOUT_CALLMAKERPERMISSIONDIALOG = 52;

  private static final int LAYOUT_CALLERIDLISTSINGLEITEM = 53;

  private static final int LAYOUT_CHATATTACHMENTDIALOG = 54;

  private static final int LAYOUT_CHATATTACHMENTDIALOGALAAP = 55;

  private static final int LAYOUT_CHATLISTFRAGMENT = 56;

  private static final int LAYOUT_CHATLISTSINGLEITEMALAAP = 57;

  private static final int LAYOUT_CHATLISTSINGLEITEMAMBER = 58;

  private static final int LAYOUT_CHATLISTSINGLEITEMORIGINAL = 59;

  private static final int LAYOUT_CHATLISTSINGLEITEMTELEPORT = 60;

  private static final int LAYOUT_CHATLISTSINGLEITEMVERTEX = 61;

  private static final int LAYOUT_CHATREACTIONINPUTSINGLEITEM = 62;

  private static final int LAYOUT_CHATREACTIONVIEWSINGLEITEM = 63;

  private static final int LAYOUT_CHATSTORAGELISTSINGLEITEM = 64;

  private static final int LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM = 65;

  private static final int LAYOUT_CONTACTDETAILSSHAREDMEDIASINGLEITEM = 66;

  private static final int LAYOUT_CONTACTLISTFRAGMENTLAYOUT = 67;

  private static final int LAYOUT_CONTACTLISTSINGLEITEMPBX = 68;

  private static final int LAYOUT_CONTACTLOADINGLOG = 69;

  private static final int LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT = 70;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER = 71;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL = 72;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMTELEPORT = 73;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX = 74;

  /**
   * This layout's tag carries the layout-v11 folder prefix instead of layout, both in its case and
   * in InnerLayoutIdLookup. Its number, 75, is otherwise treated like any other in the second
   * band.
   */
  private static final int LAYOUT_CUSTOMDATEPICKERDIALOGLAYOUT = 75;

  private static final int LAYOUT_EDITPROFILELAYOUTAMBER = 76;

  private static final int LAYOUT_EMPTYLISTLAYOUT = 77;

  private static final int LAYOUT_FRAGMENTADVANCEDSEARCH = 78;

  private static final int LAYOUT_FRAGMENTCALLLOGLIST = 79;

  private static final int LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE = 80;

  private static final int LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEALAAP = 81;

  private static final int LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEDELETE = 82;

  private static final int LAYOUT_FRAGMENTMORE = 83;

  private static final int LAYOUT_FRAGMENTSETTINGSLAYOUT = 84;

  private static final int LAYOUT_FRAGMENTSETTINGSLAYOUTALAAP = 85;

  private static final int LAYOUT_FRAGMENTVIDEOSTREAMING = 86;

  private static final int LAYOUT_FRAGMENTVOICEMAIL = 87;

  private static final int LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT = 88;

  private static final int LAYOUT_GOOGLEINAPPPURCHASESINGLEITEM = 89;

  private static final int LAYOUT_GROUPDETAILSGROUPMEMBEROPTIONDIALOG = 90;

  private static final int LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEM = 91;

  /**
   * Entries ending in KT, here and at 94 and 110, are separate layouts from their namesakes
   * without the suffix. They have their own numbers, tags and binding classes.
   */
  private static final int LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEMKT = 92;

  private static final int LAYOUT_GROUPDETAILSLAYOUTALAAP = 93;

  private static final int LAYOUT_GROUPDETAILSLAYOUTALAAPKT = 94;

  private static final int LAYOUT_GROUPDETAILSLAYOUTBASE = 95;

  private static final int LAYOUT_JOINCONFERECEINCALLDIALOG = 96;

  private static final int LAYOUT_LAYOUTCONTACTIMAGE = 97;

  private static final int LAYOUT_LINKPREVIEWVIEWHOLDER = 98;

  private static final int LAYOUT_MESSAGEFORWARDSELECTEDSINGLEITEM = 99;

  /**
   * 100 is the last number in the second band: (100 - 1) / 50 = 1. The next constant, 101, gives
   * 100 / 50 = 2 and moves to the third helper.
   */
  private static final int LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW = 100;

  /**
   * First number of the third band, which holds only 16 numbers (101 to 116) rather than a full
   * fifty.
   */
  private static final int LAYOUT_MESSAGEQUOTEVIEW = 101;

  private static final int LAYOUT_MTUCONFIRM = 102;

  private static final int LAYOUT_MTUMAIN = 103;

  private static final int LAYOUT_NIDINFOVIEWSINGLEDIGITLAYOUT = 104;

  private static final int LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM = 105;

  private static final int LAYOUT_POLECREATIONOPTIONSINGLEITEM = 106;

  private static final int LAYOUT_POLLOPTIONINPUT = 107;

  private static final int LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW = 108;

  private static final int LAYOUT_RATEDETAILSLISTSINGLEITEM = 109;

  private static final int LAYOUT_RATELISTSINGLECOUNTRYKT = 110;

  private static final int LAYOUT_REFERHISTORYSINGLEITEM = 111;

  private static final int LAYOUT_SHAREDLINKSINGLEITEMVIEW = 112;

  private static final int LAYOUT_TOURLAYOUTVIEWPAGERSINGLEITEM = 113;

  private static final int LAYOUT_TOURPAGEINDICATORSINGLEITEM = 114;

  private static final int LAYOUT_VOICEMAILITEMROW = 115;

  /**
   * The highest internal number. It matches the 116 capacity given to both
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys, and the 116 puts made into each.
   */
  private static final int LAYOUT_VOICEMAILITEMROWALAAP = 116;

  /**
   * Keys are the R.layout values that callers pass as layoutId, and values are the LAYOUT_ numbers
   * above. The capacity of 116 equals the number of puts in the static block below, so filling it
   * needs no growth. Looking up a key that was never put yields 0, which getDataBinder treats as a
   * layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(116);

  static {
    // The table is filled once, during class initialization, so it is complete before any
    // getDataBinder call reads it. Put order does not affect lookups, because SparseIntArray keeps
    // its keys sorted and searches them by binary search. A layout value put twice would keep only
    // the later internal number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.access_number_list_single_item, LAYOUT_ACCESSNUMBERLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_access_number_setting, LAYOUT_ACTIVITYACCESSNUMBERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_event, LAYOUT_ACTIVITYADDEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_after_sign_up_permission_taking, LAYOUT_ACTIVITYAFTERSIGNUPPERMISSIONTAKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_signup, LAYOUT_ACTIVITYAUTOSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broad_cast_chat_details_layout, LAYOUT_ACTIVITYBROADCASTCHATDETAILSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_chat_creation, LAYOUT_ACTIVITYBROADCASTCHATCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_details, LAYOUT_ACTIVITYCHATSTORAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_list, LAYOUT_ACTIVITYCHATSTORAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details, LAYOUT_ACTIVITYCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details_amber, LAYOUT_ACTIVITYCONTACTDETAILSAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details_current, LAYOUT_ACTIVITYCONTACTDETAILSCURRENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_picker_activity, LAYOUT_ACTIVITYCONTACTPICKERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_credit_card, LAYOUT_ACTIVITYCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_entrance_method_selection, LAYOUT_ACTIVITYENTRANCEMETHODSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_contact_easily, LAYOUT_ACTIVITYFINDCONTACTEASILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fixed_access_number_with_caller_id_settings, LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_google_in_app_purchase, LAYOUT_ACTIVITYGOOGLEINAPPPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_important_message, LAYOUT_ACTIVITYIMPORTANTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_friend, LAYOUT_ACTIVITYINVITEFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_army, LAYOUT_ACTIVITYLOGINARMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_base, LAYOUT_ACTIVITYLOGINBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nid_image_taker, LAYOUT_ACTIVITYNIDIMAGETAKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_poll_creation, LAYOUT_ACTIVITYPOLLCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_info_update_with_nid, LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_info_update_with_nid_prev, LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNIDPREV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rate_details, LAYOUT_ACTIVITYRATEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_refer_friend, LAYOUT_ACTIVITYREFERFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smart_reply_setting, LAYOUT_ACTIVITYSMARTREPLYSETTING);
    // Example: a layoutId equal to R.layout.activity_splash resolves to 30. That number falls in
    // band (30 - 1) / 50 = 0 and so reaches the LAYOUT_ACTIVITYSPLASH case in
    // internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_alaap, LAYOUT_ACTIVITYSPLASHALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_amber_it, LAYOUT_ACTIVITYSPLASHAMBERIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_bee, LAYOUT_ACTIVITYSPLASHBEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_cat, LAYOUT_ACTIVITYSPLASHCAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_dog, LAYOUT_ACTIVITYSPLASHDOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_express_cloud_talk, LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_fox, LAYOUT_ACTIVITYSPLASHFOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_teleport, LAYOUT_ACTIVITYSPLASHTELEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_condition, LAYOUT_ACTIVITYTERMSCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tour, LAYOUT_ACTIVITYTOUR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_wise_full_call_log, LAYOUT_ACTIVITYUSERWISEFULLCALLLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_wise_full_call_log_alaap, LAYOUT_ACTIVITYUSERWISEFULLCALLLOGALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advanced_search_contact_list_fragment_layout, LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_history_single_item, LAYOUT_AMBERINFOHISTORYSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_number_single_item, LAYOUT_AMBERINFONUMBERSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_detail_individual, LAYOUT_CALLLOGDETAILINDIVIDUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_detail_individual_alaap, LAYOUT_CALLLOGDETAILINDIVIDUALALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_alaap, LAYOUT_CALLLOGLISTSINGLEITEMALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_amber, LAYOUT_CALLLOGLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_original, LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_vertex, LAYOUT_CALLLOGLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_maker_permission_dialog, LAYOUT_CALLMAKERPERMISSIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.caller_id_list_single_item, LAYOUT_CALLERIDLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_attachment_dialog, LAYOUT_CHATATTACHMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_attachment_dialog_alaap, LAYOUT_CHATATTACHMENTDIALOGALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_fragment, LAYOUT_CHATLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_alaap, LAYOUT_CHATLISTSINGLEITEMALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_amber, LAYOUT_CHATLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_original, LAYOUT_CHATLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_teleport, LAYOUT_CHATLISTSINGLEITEMTELEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_vertex, LAYOUT_CHATLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_input_single_item, LAYOUT_CHATREACTIONINPUTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_view_single_item, LAYOUT_CHATREACTIONVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_storage_list_single_item, LAYOUT_CHATSTORAGELISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_details_number_list_single_item, LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_details_shared_media_single_item, LAYOUT_CONTACTDETAILSSHAREDMEDIASINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_fragment_layout, LAYOUT_CONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_single_item_pbx, LAYOUT_CONTACTLISTSINGLEITEMPBX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_loading_log, LAYOUT_CONTACTLOADINGLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_fragment_layout, LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_amber, LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_original, LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_teleport, LAYOUT_CONTACTPICKERLISTSINGLEITEMTELEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_vertex, LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX);
    // Keyed by its R.layout value like every other entry. The layout-v11 difference for this
    // layout lives only in the tag strings, not in this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_date_picker_dialog_layout, LAYOUT_CUSTOMDATEPICKERDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_layout_amber, LAYOUT_EDITPROFILELAYOUTAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_list_layout, LAYOUT_EMPTYLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_advanced_search, LAYOUT_FRAGMENTADVANCEDSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_log_list, LAYOUT_FRAGMENTCALLLOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list_multiple_type, LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list_multiple_type_alaap, LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list_multiple_type_delete, LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_layout, LAYOUT_FRAGMENTSETTINGSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_layout_alaap, LAYOUT_FRAGMENTSETTINGSLAYOUTALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_streaming, LAYOUT_FRAGMENTVIDEOSTREAMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voicemail, LAYOUT_FRAGMENTVOICEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.full_screen_image_gallery_activity_layout, LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_in_app_purchase_single_item, LAYOUT_GOOGLEINAPPPURCHASESINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_group_member_option_dialog, LAYOUT_GROUPDETAILSGROUPMEMBEROPTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_group_member_single_item, LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_group_member_single_item_kt, LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEMKT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_layout_alaap, LAYOUT_GROUPDETAILSLAYOUTALAAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_layout_alaap_kt, LAYOUT_GROUPDETAILSLAYOUTALAAPKT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_layout_base, LAYOUT_GROUPDETAILSLAYOUTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.join_conferece_in_call_dialog, LAYOUT_JOINCONFERECEINCALLDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contact_image, LAYOUT_LAYOUTCONTACTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_preview_view_holder, LAYOUT_LINKPREVIEWVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_forward_selected_single_item, LAYOUT_MESSAGEFORWARDSELECTEDSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_forward_single_item_view, LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_quote_view, LAYOUT_MESSAGEQUOTEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_confirm, LAYOUT_MTUCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_main, LAYOUT_MTUMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nid_info_view_single_digit_layout, LAYOUT_NIDINFOVIEWSINGLEDIGITLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picked_contact_preview_single_item, LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pole_creation_option_single_item, LAYOUT_POLECREATIONOPTIONSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_option_input, LAYOUT_POLLOPTIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_vote_option_single_item_view, LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_details_list_single_item, LAYOUT_RATEDETAILSLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_list_single_country_kt, LAYOUT_RATELISTSINGLECOUNTRYKT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refer_history_single_item, LAYOUT_REFERHISTORYSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shared_link_single_item_view, LAYOUT_SHAREDLINKSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tour_layout_view_pager_single_item, LAYOUT_TOURLAYOUTVIEWPAGERSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tour_page_indicator_single_item, LAYOUT_TOURPAGEINDICATORSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voice_mail_item_row, LAYOUT_VOICEMAILITEMROW);
    // The 116th and last put. Internal number 116 gives (116 - 1) / 50 = 2, so it is served by
    // internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voice_mail_item_row_alaap, LAYOUT_VOICEMAILITEMROWALAAP);
  }

  /**
   * Serves internal numbers 1 to 50, the band getDataBinder picks when (internalId - 1) / 50 is 0.
   * The case that matches internalId compares tag with the one string expected for that layout
   * and, on a match, builds that layout's binding from component and view. A different tag throws
   * IllegalArgumentException naming the layout and the tag received, so a view is never bound with
   * another layout's class. An internalId with no case here falls through to null.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case label is a compile-time int constant, so the cases are plain integer matches. A
    // number outside 1 to 50 matches none of them.
    switch(internalId) {
      case  LAYOUT_ACCESSNUMBERLISTSINGLEITEM: {
        // The string literal is the receiver of equals, so the test works for a tag of any type: a
        // non-String tag is simply unequal and leads to the exception below. The expected string
        // is the same key that InnerLayoutIdLookup maps to this layout's R.layout value.
        if ("layout/access_number_list_single_item_0".equals(tag)) {
          // Reached only on an exact tag match. The binding is built from component and view as
          // they were passed in, with no further check in this method.
          return new AccessNumberListSingleItemBindingImpl(component, view);
        }
        // The received tag is joined into the message with string concatenation, so a tag of any
        // type is shown through its toString. A null tag never gets this far, because
        // getDataBinder throws first.
        throw new IllegalArgumentException("The tag for access_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCESSNUMBERSETTING: {
        if ("layout/activity_access_number_setting_0".equals(tag)) {
          return new ActivityAccessNumberSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_access_number_setting is invalid. Received: " + tag);
      }
      // Example: a layoutId equal to R.layout.activity_add_event gives internalId 3, and (3 - 1) /
      // 50 = 0 selects this method. A root view tagged layout/activity_add_event_0 then yields an
      // ActivityAddEventBindingImpl, while a view tagged layout/fragment_more_0 throws with that
      // tag in the message.
      case  LAYOUT_ACTIVITYADDEVENT: {
        if ("layout/activity_add_event_0".equals(tag)) {
          return new ActivityAddEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_event is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAFTERSIGNUPPERMISSIONTAKING: {
        if ("layout/activity_after_sign_up_permission_taking_0".equals(tag)) {
          return new ActivityAfterSignUpPermissionTakingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_after_sign_up_permission_taking is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTOSIGNUP: {
        if ("layout/activity_auto_signup_0".equals(tag)) {
          return new ActivityAutoSignupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_auto_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBROADCASTCHATDETAILSLAYOUT: {
        if ("layout/activity_broad_cast_chat_details_layout_0".equals(tag)) {
          return new ActivityBroadCastChatDetailsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broad_cast_chat_details_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBROADCASTCHATCREATION: {
        if ("layout/activity_broadcast_chat_creation_0".equals(tag)) {
          return new ActivityBroadcastChatCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broadcast_chat_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGEDETAILS: {
        if ("layout/activity_chat_storage_details_0".equals(tag)) {
          return new ActivityChatStorageDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGELIST: {
        if ("layout/activity_chat_storage_list_0".equals(tag)) {
          return new ActivityChatStorageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_list is invalid. Received: " + tag);
      }
      // Equality is exact and covers the whole string. The tag
      // layout/activity_contact_details_amber_0 therefore does not satisfy this case even though
      // it starts with the same characters; it is accepted only under number 11.
      case  LAYOUT_ACTIVITYCONTACTDETAILS: {
        if ("layout/activity_contact_details_0".equals(tag)) {
          return new ActivityContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTDETAILSAMBER: {
        if ("layout/activity_contact_details_amber_0".equals(tag)) {
          return new ActivityContactDetailsAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTDETAILSCURRENT: {
        if ("layout/activity_contact_details_current_0".equals(tag)) {
          return new ActivityContactDetailsCurrentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details_current is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTPICKERACTIVITY: {
        if ("layout/activity_contact_picker_activity_0".equals(tag)) {
          return new ActivityContactPickerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_picker_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCREDITCARD: {
        if ("layout/activity_credit_card_0".equals(tag)) {
          return new ActivityCreditCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_credit_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTRANCEMETHODSELECTION: {
        if ("layout/activity_entrance_method_selection_0".equals(tag)) {
          return new ActivityEntranceMethodSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_entrance_method_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFINDCONTACTEASILY: {
        if ("layout/activity_find_contact_easily_0".equals(tag)) {
          return new ActivityFindContactEasilyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_find_contact_easily is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS: {
        if ("layout/activity_fixed_access_number_with_caller_id_settings_0".equals(tag)) {
          return new ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fixed_access_number_with_caller_id_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGOOGLEINAPPPURCHASE: {
        if ("layout/activity_google_in_app_purchase_0".equals(tag)) {
          return new ActivityGoogleInAppPurchaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_google_in_app_purchase is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMPORTANTMESSAGE: {
        if ("layout/activity_important_message_0".equals(tag)) {
          return new ActivityImportantMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_important_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVITEFRIEND: {
        if ("layout/activity_invite_friend_0".equals(tag)) {
          return new ActivityInviteFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINARMY: {
        if ("layout/activity_login_army_0".equals(tag)) {
          return new ActivityLoginArmyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_army is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINBASE: {
        if ("layout/activity_login_base_0".equals(tag)) {
          return new ActivityLoginBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_base is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNIDIMAGETAKER: {
        if ("layout/activity_nid_image_taker_0".equals(tag)) {
          return new ActivityNidImageTakerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nid_image_taker is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOLLCREATION: {
        if ("layout/activity_poll_creation_0".equals(tag)) {
          return new ActivityPollCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poll_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNID: {
        if ("layout/activity_profile_info_update_with_nid_0".equals(tag)) {
          return new ActivityProfileInfoUpdateWithNidBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_info_update_with_nid is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROFILEINFOUPDATEWITHNIDPREV: {
        if ("layout/activity_profile_info_update_with_nid_prev_0".equals(tag)) {
          return new ActivityProfileInfoUpdateWithNidPrevBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_info_update_with_nid_prev is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRATEDETAILS: {
        if ("layout/activity_rate_details_0".equals(tag)) {
          return new ActivityRateDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rate_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREFERFRIEND: {
        if ("layout/activity_refer_friend_0".equals(tag)) {
          return new ActivityReferFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_refer_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSMARTREPLYSETTING: {
        if ("layout/activity_smart_reply_setting_0".equals(tag)) {
          return new ActivitySmartReplySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_smart_reply_setting is invalid. Received: " + tag);
      }
      // Each of the nine splash cases from 30 to 38 checks only its own tag. A view tagged for a
      // different splash layout fails here instead of getting the wrong binding class.
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHALAAP: {
        if ("layout/activity_splash_alaap_0".equals(tag)) {
          return new ActivitySplashAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHAMBERIT: {
        if ("layout/activity_splash_amber_it_0".equals(tag)) {
          return new ActivitySplashAmberItBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_amber_it is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHBEE: {
        if ("layout/activity_splash_bee_0".equals(tag)) {
          return new ActivitySplashBeeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_bee is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHCAT: {
        if ("layout/activity_splash_cat_0".equals(tag)) {
          return new ActivitySplashCatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_cat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHDOG: {
        if ("layout/activity_splash_dog_0".equals(tag)) {
          return new ActivitySplashDogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_dog is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK: {
        if ("layout/activity_splash_express_cloud_talk_0".equals(tag)) {
          return new ActivitySplashExpressCloudTalkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_express_cloud_talk is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHFOX: {
        if ("layout/activity_splash_fox_0".equals(tag)) {
          return new ActivitySplashFoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_fox is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHTELEPORT: {
        if ("layout/activity_splash_teleport_0".equals(tag)) {
          return new ActivitySplashTeleportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_teleport is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTERMSCONDITION: {
        if ("layout/activity_terms_condition_0".equals(tag)) {
          return new ActivityTermsConditionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_terms_condition is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOUR: {
        if ("layout/activity_tour_0".equals(tag)) {
          return new ActivityTourBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tour is invalid. Received: " + tag);
      }
      // Numbers 41 and 42 are a pair of call-log layouts, and the suffixed one comes second. Both
      // live in this first band, so their cases sit next to each other.
      case  LAYOUT_ACTIVITYUSERWISEFULLCALLLOG: {
        if ("layout/activity_user_wise_full_call_log_0".equals(tag)) {
          return new ActivityUserWiseFullCallLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_wise_full_call_log is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERWISEFULLCALLLOGALAAP: {
        if ("layout/activity_user_wise_full_call_log_alaap_0".equals(tag)) {
          return new ActivityUserWiseFullCallLogAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_wise_full_call_log_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/advanced_search_contact_list_fragment_layout_0".equals(tag)) {
          return new AdvancedSearchContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for advanced_search_contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFOHISTORYSINGLEITEM: {
        if ("layout/amber_info_history_single_item_0".equals(tag)) {
          return new AmberInfoHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_history_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFONUMBERSINGLEITEM: {
        if ("layout/amber_info_number_single_item_0".equals(tag)) {
          return new AmberInfoNumberSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_number_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGDETAILINDIVIDUAL: {
        if ("layout/call_log_detail_individual_0".equals(tag)) {
          return new CallLogDetailIndividualBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_detail_individual is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGDETAILINDIVIDUALALAAP: {
        if ("layout/call_log_detail_individual_alaap_0".equals(tag)) {
          return new CallLogDetailIndividualAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_detail_individual_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMALAAP: {
        if ("layout/call_log_list_single_item_alaap_0".equals(tag)) {
          return new CallLogListSingleItemAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMAMBER: {
        if ("layout/call_log_list_single_item_amber_0".equals(tag)) {
          return new CallLogListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_amber is invalid. Received: " + tag);
      }
      // Last case this method serves. Number 50 stays here because (50 - 1) / 50 = 0, while 51
      // gives 1 and belongs to internalGetViewDataBinding1.
      case  LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL: {
        if ("layout/call_log_list_single_item_original_0".equals(tag)) {
          return new CallLogListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_original is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case above. Numbers 1 to 50 all have a case, so
    // getDataBinder's band choice lands here only if the constants and the cases fall out of step;
    // the null is then passed straight back to its caller.
    return null;
  }

  /**
   * Serves internal numbers 51 to 100, chosen when (internalId - 1) / 50 is 1. It follows the same
   * rules as internalGetViewDataBinding0: one expected tag per case, a new binding on a match,
   * IllegalArgumentException otherwise, and null for a number with no case.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Example: internalId 51 gives (51 - 1) / 50 = 1, so this is the first number handled here.
      // Moving a layout across the 50/51 boundary means moving its case from one helper method to
      // the other.
      case  LAYOUT_CALLLOGLISTSINGLEITEMVERTEX: {
        if ("layout/call_log_list_single_item_vertex_0".equals(tag)) {
          return new CallLogListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLMAKERPERMISSIONDIALOG: {
        if ("layout/call_maker_permission_dialog_0".equals(tag)) {
          return new CallMakerPermissionDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_maker_permission_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLERIDLISTSINGLEITEM: {
        if ("layout/caller_id_list_single_item_0".equals(tag)) {
          return new CallerIdListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for caller_id_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATATTACHMENTDIALOG: {
        if ("layout/chat_attachment_dialog_0".equals(tag)) {
          return new ChatAttachmentDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_attachment_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATATTACHMENTDIALOGALAAP: {
        if ("layout/chat_attachment_dialog_alaap_0".equals(tag)) {
          return new ChatAttachmentDialogAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_attachment_dialog_alaap is invalid. Received: " + tag);
      }
      // A fragment layout and item layouts share this band. Nothing in this method distinguishes
      // them beyond the tag string and the class each case builds.
      case  LAYOUT_CHATLISTFRAGMENT: {
        if ("layout/chat_list_fragment_0".equals(tag)) {
          return new ChatListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMALAAP: {
        if ("layout/chat_list_single_item_alaap_0".equals(tag)) {
          return new ChatListSingleItemAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMAMBER: {
        if ("layout/chat_list_single_item_amber_0".equals(tag)) {
          return new ChatListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMORIGINAL: {
        if ("layout/chat_list_single_item_original_0".equals(tag)) {
          return new ChatListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMTELEPORT: {
        if ("layout/chat_list_single_item_teleport_0".equals(tag)) {
          return new ChatListSingleItemTeleportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_teleport is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMVERTEX: {
        if ("layout/chat_list_single_item_vertex_0".equals(tag)) {
          return new ChatListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONINPUTSINGLEITEM: {
        if ("layout/chat_reaction_input_single_item_0".equals(tag)) {
          return new ChatReactionInputSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_input_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONVIEWSINGLEITEM: {
        if ("layout/chat_reaction_view_single_item_0".equals(tag)) {
          return new ChatReactionViewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_view_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSTORAGELISTSINGLEITEM: {
        if ("layout/chat_storage_list_single_item_0".equals(tag)) {
          return new ChatStorageListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_storage_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM: {
        if ("layout/contact_details_number_list_single_item_0".equals(tag)) {
          return new ContactDetailsNumberListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_details_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTDETAILSSHAREDMEDIASINGLEITEM: {
        if ("layout/contact_details_shared_media_single_item_0".equals(tag)) {
          return new ContactDetailsSharedMediaSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_details_shared_media_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/contact_list_fragment_layout_0".equals(tag)) {
          return new ContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTSINGLEITEMPBX: {
        if ("layout/contact_list_single_item_pbx_0".equals(tag)) {
          return new ContactListSingleItemPbxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_single_item_pbx is invalid. Received: " + tag);
      }
      // Example: internalId 69 gives 68 / 50 = 1 in integer division, so getDataBinder comes here.
      // Only layout/contact_loading_log_0 passes this check.
      case  LAYOUT_CONTACTLOADINGLOG: {
        if ("layout/contact_loading_log_0".equals(tag)) {
          return new ContactLoadingLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_loading_log is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT: {
        if ("layout/contact_picker_list_fragment_layout_0".equals(tag)) {
          return new ContactPickerListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER: {
        if ("layout/contact_picker_list_single_item_amber_0".equals(tag)) {
          return new ContactPickerListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL: {
        if ("layout/contact_picker_list_single_item_original_0".equals(tag)) {
          return new ContactPickerListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMTELEPORT: {
        if ("layout/contact_picker_list_single_item_teleport_0".equals(tag)) {
          return new ContactPickerListSingleItemTeleportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_teleport is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX: {
        if ("layout/contact_picker_list_single_item_vertex_0".equals(tag)) {
          return new ContactPickerListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMDATEPICKERDIALOGLAYOUT: {
        // This is the only case whose expected tag starts with layout-v11/ instead of layout/.
        // InnerLayoutIdLookup holds the same string, so both directions agree, and a root view
        // tagged layout/custom_date_picker_dialog_layout_0 is rejected here.
        if ("layout-v11/custom_date_picker_dialog_layout_0".equals(tag)) {
          return new CustomDatePickerDialogLayoutBindingImpl(component, view);
        }
        // The message names the layout without its folder prefix, so a rejection shows only the
        // received tag, not which folder was expected.
        throw new IllegalArgumentException("The tag for custom_date_picker_dialog_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILELAYOUTAMBER: {
        if ("layout/edit_profile_layout_amber_0".equals(tag)) {
          return new EditProfileLayoutAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_layout_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYLISTLAYOUT: {
        if ("layout/empty_list_layout_0".equals(tag)) {
          return new EmptyListLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADVANCEDSEARCH: {
        if ("layout/fragment_advanced_search_0".equals(tag)) {
          return new FragmentAdvancedSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_advanced_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALLLOGLIST: {
        if ("layout/fragment_call_log_list_0".equals(tag)) {
          return new FragmentCallLogListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_log_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE: {
        if ("layout/fragment_contact_list_multiple_type_0".equals(tag)) {
          return new FragmentContactListMultipleTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list_multiple_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEALAAP: {
        if ("layout/fragment_contact_list_multiple_type_alaap_0".equals(tag)) {
          return new FragmentContactListMultipleTypeAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list_multiple_type_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPEDELETE: {
        if ("layout/fragment_contact_list_multiple_type_delete_0".equals(tag)) {
          return new FragmentContactListMultipleTypeDeleteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list_multiple_type_delete is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMORE: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSLAYOUT: {
        if ("layout/fragment_settings_layout_0".equals(tag)) {
          return new FragmentSettingsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSLAYOUTALAAP: {
        if ("layout/fragment_settings_layout_alaap_0".equals(tag)) {
          return new FragmentSettingsLayoutAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_layout_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOSTREAMING: {
        if ("layout/fragment_video_streaming_0".equals(tag)) {
          return new FragmentVideoStreamingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_streaming is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVOICEMAIL: {
        if ("layout/fragment_voicemail_0".equals(tag)) {
          return new FragmentVoicemailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voicemail is invalid. Received: " + tag);
      }
      case  LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT: {
        if ("layout/full_screen_image_gallery_activity_layout_0".equals(tag)) {
          return new FullScreenImageGalleryActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for full_screen_image_gallery_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_GOOGLEINAPPPURCHASESINGLEITEM: {
        if ("layout/google_in_app_purchase_single_item_0".equals(tag)) {
          return new GoogleInAppPurchaseSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for google_in_app_purchase_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSGROUPMEMBEROPTIONDIALOG: {
        if ("layout/group_details_group_member_option_dialog_0".equals(tag)) {
          return new GroupDetailsGroupMemberOptionDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_group_member_option_dialog is invalid. Received: " + tag);
      }
      // Numbers 91 and 92 are the plain and KT member-item layouts. Each accepts only its own tag,
      // which for 92 ends in _kt_0.
      case  LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEM: {
        if ("layout/group_details_group_member_single_item_0".equals(tag)) {
          return new GroupDetailsGroupMemberSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_group_member_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSGROUPMEMBERSINGLEITEMKT: {
        if ("layout/group_details_group_member_single_item_kt_0".equals(tag)) {
          return new GroupDetailsGroupMemberSingleItemKtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_group_member_single_item_kt is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSLAYOUTALAAP: {
        if ("layout/group_details_layout_alaap_0".equals(tag)) {
          return new GroupDetailsLayoutAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_layout_alaap is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSLAYOUTALAAPKT: {
        if ("layout/group_details_layout_alaap_kt_0".equals(tag)) {
          return new GroupDetailsLayoutAlaapKtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_layout_alaap_kt is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSLAYOUTBASE: {
        if ("layout/group_details_layout_base_0".equals(tag)) {
          return new GroupDetailsLayoutBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_layout_base is invalid. Received: " + tag);
      }
      case  LAYOUT_JOINCONFERECEINCALLDIALOG: {
        if ("layout/join_conferece_in_call_dialog_0".equals(tag)) {
          return new JoinConfereceInCallDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for join_conferece_in_call_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTIMAGE: {
        if ("layout/layout_contact_image_0".equals(tag)) {
          return new LayoutContactImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contact_image is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKPREVIEWVIEWHOLDER: {
        if ("layout/link_preview_view_holder_0".equals(tag)) {
          return new LinkPreviewViewHolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_preview_view_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEFORWARDSELECTEDSINGLEITEM: {
        if ("layout/message_forward_selected_single_item_0".equals(tag)) {
          return new MessageForwardSelectedSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_forward_selected_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW: {
        if ("layout/message_forward_single_item_view_0".equals(tag)) {
          return new MessageForwardSingleItemViewBindingImpl(component, view);
        }
        // Last case in this band: (100 - 1) / 50 = 1. Number 101 gives 2 and is handled by
        // internalGetViewDataBinding2.
        throw new IllegalArgumentException("The tag for message_forward_single_item_view is invalid. Received: " + tag);
      }
    }
    // Reached only if internalId has no case in 51 to 100. Every number in that range has a case
    // above, so getDataBinder does not lead here while constants and cases agree.
    return null;
  }

  /**
   * Serves 101 to 116, a partial band: (101 - 1) / 50 = 2 and (116 - 1) / 50 = 2. A new layout
   * numbered 117 to 150 would also belong here. A number of 151 or above would need a fourth
   * helper and a case 3 in getDataBinder, since a band with no case falls out of that switch and
   * returns null.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_MESSAGEQUOTEVIEW: {
        if ("layout/message_quote_view_0".equals(tag)) {
          return new MessageQuoteViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_quote_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MTUCONFIRM: {
        if ("layout/mtu_confirm_0".equals(tag)) {
          return new MtuConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_confirm is invalid. Received: " + tag);
      }
      // Numbers 102 and 103 are two distinct layouts whose names start with mtu_. Each checks its
      // own full tag string.
      case  LAYOUT_MTUMAIN: {
        if ("layout/mtu_main_0".equals(tag)) {
          return new MtuMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_main is invalid. Received: " + tag);
      }
      case  LAYOUT_NIDINFOVIEWSINGLEDIGITLAYOUT: {
        if ("layout/nid_info_view_single_digit_layout_0".equals(tag)) {
          return new NidInfoViewSingleDigitLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nid_info_view_single_digit_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM: {
        if ("layout/picked_contact_preview_single_item_0".equals(tag)) {
          return new PickedContactPreviewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for picked_contact_preview_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POLECREATIONOPTIONSINGLEITEM: {
        if ("layout/pole_creation_option_single_item_0".equals(tag)) {
          return new PoleCreationOptionSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pole_creation_option_single_item is invalid. Received: " + tag);
      }
      // Example: internalId 107 gives (107 - 1) / 50 = 2, so getDataBinder calls this method. It
      // accepts only layout/poll_option_input_0 and otherwise throws with the received tag in the
      // message.
      case  LAYOUT_POLLOPTIONINPUT: {
        if ("layout/poll_option_input_0".equals(tag)) {
          return new PollOptionInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_option_input is invalid. Received: " + tag);
      }
      case  LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW: {
        if ("layout/poll_vote_option_single_item_view_0".equals(tag)) {
          return new PollVoteOptionSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_vote_option_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RATEDETAILSLISTSINGLEITEM: {
        if ("layout/rate_details_list_single_item_0".equals(tag)) {
          return new RateDetailsListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rate_details_list_single_item is invalid. Received: " + tag);
      }
      // Number 110 is a KT layout. Its tag, like every other, ends in _0 after the full layout
      // name.
      case  LAYOUT_RATELISTSINGLECOUNTRYKT: {
        if ("layout/rate_list_single_country_kt_0".equals(tag)) {
          return new RateListSingleCountryKtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rate_list_single_country_kt is invalid. Received: " + tag);
      }
      case  LAYOUT_REFERHISTORYSINGLEITEM: {
        if ("layout/refer_history_single_item_0".equals(tag)) {
          return new ReferHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for refer_history_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREDLINKSINGLEITEMVIEW: {
        if ("layout/shared_link_single_item_view_0".equals(tag)) {
          return new SharedLinkSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shared_link_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_TOURLAYOUTVIEWPAGERSINGLEITEM: {
        if ("layout/tour_layout_view_pager_single_item_0".equals(tag)) {
          return new TourLayoutViewPagerSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tour_layout_view_pager_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TOURPAGEINDICATORSINGLEITEM: {
        if ("layout/tour_page_indicator_single_item_0".equals(tag)) {
          return new TourPageIndicatorSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tour_page_indicator_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VOICEMAILITEMROW: {
        if ("layout/voice_mail_item_row_0".equals(tag)) {
          return new VoiceMailItemRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_mail_item_row is invalid. Received: " + tag);
      }
      // The highest number with a case, 116. If the constant were raised past 150 without a new
      // band, getDataBinder would return null for it instead of reaching this case.
      case  LAYOUT_VOICEMAILITEMROWALAAP: {
        if ("layout/voice_mail_item_row_alaap_0".equals(tag)) {
          return new VoiceMailItemRowAlaapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_mail_item_row_alaap is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId outside 101 to 116. getDataBinder sends only numbers in that
    // range here, so this is where a dropped case would show up as null.
    return null;
  }

  /**
   * Resolves a binding for one root view in three steps: layout value to internal number, tag
   * presence check, band dispatch. A layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP yields 0 and
   * the method returns null without touching view. A known layout with a missing or mismatched tag
   * throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int internalId = 0;
    // Example: R.layout.fragment_more maps to 83, while any layout value never put in the static
    // block maps to 0.
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The > 0 test is the only guard against unknown layouts. No negative number is ever put into
    // the table, so for these values it behaves the same as a test against 0.
    if(internalId > 0) {
      // view is dereferenced with no null check, so a null view throws NullPointerException here,
      // but only for a layout this mapper knows.
      Object tag = view.getTag();
      // Checking the tag before dispatch lets every helper assume a non-null tag. A missing tag
      // raises RuntimeException, whereas a wrong tag raises IllegalArgumentException inside the
      // helper.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division sorts the numbers into bands: 1 to 50 become 0, 51 to 100 become 1, and
      // 101 to 116 become 2. Example: internalId 77 gives 76 / 50 = 1. Subtracting 1 first keeps
      // 50 and 100 in the lower band; without it, 50 / 50 = 1 would send number 50 to a helper
      // that has no case for it.
      switch ((internalId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, internalId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, internalId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, internalId, tag);
        }
      }
    }
    // Returned for an unknown layoutId and for a band number the switch does not list.
    return null;
  }

  /**
   * Takes an array of views for one layout. A null or empty array returns null before any table
   * lookup, so the views[0] access below always has an element to read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int internalId = 0;
    // Same lookup as the single-view method. An unknown layoutId returns null without reading any
    // tag.
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // Only the first view's tag is read and checked for null. The other elements of the array
      // are not examined in this method.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch ((internalId - 1) / 50) {
        case 0: {
          //TODO: Implement
          return null;
        }
        case 1: {
          //TODO: Implement
          return null;
        }
        case 2: {
          //TODO: Implement
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Inverse of the tag checks: turns a tag string such as layout/mtu_main_0 into the R.layout
   * value for mtu_main. A null tag and an unknown tag both give 0, so a caller cannot tell these
   * two cases apart from the result.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys for the first time triggers that nested class's static
    // initializer, so its map is built only once a tag lookup is actually made. tmpVal is checked
    // for null before the ternary unboxes it; unboxing a missing entry directly would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable property id to its name. Ids 0 to 10 are known; any other id, negative ones
   * included, returns null, because SparseArray.get yields null for a missing key. Example: 6
   * gives item, and 0 gives _all.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns two further mappers to be consulted alongside this one. New instances are built on
   * every call, and the list is sized at 2 for exactly these two adds. Their order in the list is
   * the order in which they are added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new al.jamil.suvo.alphabetindex.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the property-id names in a nested class, so the SparseArray is filled only when
   * convertBrIdToString first reads sKeys. Ids run from 0 to 10 without gaps, and the capacity of
   * 11 matches that count.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0 is named _all. Ids 1 to 10 follow the names in alphabetical order, from callLog at 1
      // to rateListItem at 10.
      sKeys.put(0, "_all");
      sKeys.put(1, "callLog");
      sKeys.put(2, "callLogItemClickListener");
      sKeys.put(3, "chatListItem");
      sKeys.put(4, "clicker");
      sKeys.put(5, "imageUrl");
      sKeys.put(6, "item");
      sKeys.put(7, "member");
      sKeys.put(8, "messageFrowardSingleItem");
      sKeys.put(9, "quoteBindingData");
      sKeys.put(10, "rateListItem");
    }
  }

  /**
   * Maps tag strings to layout values for getLayoutId. Like InnerBrLookup, it sits in a nested
   * class so it is built on first use. Each key must equal, character for character, the tag that
   * the matching helper case accepts; otherwise a tag that getLayoutId resolves would still be
   * rejected by getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout in INTERNAL_LAYOUT_ID_LOOKUP, 116 in all. The HashMap is only
     * read after its static block completes.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(116);

    static {
      // Keys follow the pattern folder/name_0. The values are the same R.layout values used as
      // keys in INTERNAL_LAYOUT_ID_LOOKUP, so a lookup chain from tag to layout value to internal
      // number holds. Example: layout/access_number_list_single_item_0 gives
      // R.layout.access_number_list_single_item, which gives internal number 1.
      sKeys.put("layout/access_number_list_single_item_0", R.layout.access_number_list_single_item);
      sKeys.put("layout/activity_access_number_setting_0", R.layout.activity_access_number_setting);
      sKeys.put("layout/activity_add_event_0", R.layout.activity_add_event);
      sKeys.put("layout/activity_after_sign_up_permission_taking_0", R.layout.activity_after_sign_up_permission_taking);
      sKeys.put("layout/activity_auto_signup_0", R.layout.activity_auto_signup);
      sKeys.put("layout/activity_broad_cast_chat_details_layout_0", R.layout.activity_broad_cast_chat_details_layout);
      sKeys.put("layout/activity_broadcast_chat_creation_0", R.layout.activity_broadcast_chat_creation);
      sKeys.put("layout/activity_chat_storage_details_0", R.layout.activity_chat_storage_details);
      sKeys.put("layout/activity_chat_storage_list_0", R.layout.activity_chat_storage_list);
      sKeys.put("layout/activity_contact_details_0", R.layout.activity_contact_details);
      sKeys.put("layout/activity_contact_details_amber_0", R.layout.activity_contact_details_amber);
      sKeys.put("layout/activity_contact_details_current_0", R.layout.activity_contact_details_current);
      sKeys.put("layout/activity_contact_picker_activity_0", R.layout.activity_contact_picker_activity);
      sKeys.put("layout/activity_credit_card_0", R.layout.activity_credit_card);
      sKeys.put("layout/activity_entrance_method_selection_0", R.layout.activity_entrance_method_selection);
      sKeys.put("layout/activity_find_contact_easily_0", R.layout.activity_find_contact_easily);
      sKeys.put("layout/activity_fixed_access_number_with_caller_id_settings_0", R.layout.activity_fixed_access_number_with_caller_id_settings);
      sKeys.put("layout/activity_google_in_app_purchase_0", R.layout.activity_google_in_app_purchase);
      sKeys.put("layout/activity_important_message_0", R.layout.activity_important_message);
      sKeys.put("layout/activity_invite_friend_0", R.layout.activity_invite_friend);
      sKeys.put("layout/activity_login_army_0", R.layout.activity_login_army);
      sKeys.put("layout/activity_login_base_0", R.layout.activity_login_base);
      sKeys.put("layout/activity_nid_image_taker_0", R.layout.activity_nid_image_taker);
      sKeys.put("layout/activity_poll_creation_0", R.layout.activity_poll_creation);
      sKeys.put("layout/activity_profile_info_update_with_nid_0", R.layout.activity_profile_info_update_with_nid);
      sKeys.put("layout/activity_profile_info_update_with_nid_prev_0", R.layout.activity_profile_info_update_with_nid_prev);
      sKeys.put("layout/activity_rate_details_0", R.layout.activity_rate_details);
      sKeys.put("layout/activity_refer_friend_0", R.layout.activity_refer_friend);
      sKeys.put("layout/activity_smart_reply_setting_0", R.layout.activity_smart_reply_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_splash_alaap_0", R.layout.activity_splash_alaap);
      sKeys.put("layout/activity_splash_amber_it_0", R.layout.activity_splash_amber_it);
      sKeys.put("layout/activity_splash_bee_0", R.layout.activity_splash_bee);
      sKeys.put("layout/activity_splash_cat_0", R.layout.activity_splash_cat);
      sKeys.put("layout/activity_splash_dog_0", R.layout.activity_splash_dog);
      sKeys.put("layout/activity_splash_express_cloud_talk_0", R.layout.activity_splash_express_cloud_talk);
      sKeys.put("layout/activity_splash_fox_0", R.layout.activity_splash_fox);
      sKeys.put("layout/activity_splash_teleport_0", R.layout.activity_splash_teleport);
      sKeys.put("layout/activity_terms_condition_0", R.layout.activity_terms_condition);
      sKeys.put("layout/activity_tour_0", R.layout.activity_tour);
      sKeys.put("layout/activity_user_wise_full_call_log_0", R.layout.activity_user_wise_full_call_log);
      sKeys.put("layout/activity_user_wise_full_call_log_alaap_0", R.layout.activity_user_wise_full_call_log_alaap);
      sKeys.put("layout/advanced_search_contact_list_fragment_layout_0", R.layout.advanced_search_contact_list_fragment_layout);
      sKeys.put("layout/amber_info_history_single_item_0", R.layout.amber_info_history_single_item);
      sKeys.put("layout/amber_info_number_single_item_0", R.layout.amber_info_number_single_item);
      sKeys.put("layout/call_log_detail_individual_0", R.layout.call_log_detail_individual);
      sKeys.put("layout/call_log_detail_individual_alaap_0", R.layout.call_log_detail_individual_alaap);
      sKeys.put("layout/call_log_list_single_item_alaap_0", R.layout.call_log_list_single_item_alaap);
      sKeys.put("layout/call_log_list_single_item_amber_0", R.layout.call_log_list_single_item_amber);
      sKeys.put("layout/call_log_list_single_item_original_0", R.layout.call_log_list_single_item_original);
      sKeys.put("layout/call_log_list_single_item_vertex_0", R.layout.call_log_list_single_item_vertex);
      sKeys.put("layout/call_maker_permission_dialog_0", R.layout.call_maker_permission_dialog);
      sKeys.put("layout/caller_id_list_single_item_0", R.layout.caller_id_list_single_item);
      sKeys.put("layout/chat_attachment_dialog_0", R.layout.chat_attachment_dialog);
      sKeys.put("layout/chat_attachment_dialog_alaap_0", R.layout.chat_attachment_dialog_alaap);
      sKeys.put("layout/chat_list_fragment_0", R.layout.chat_list_fragment);
      sKeys.put("layout/chat_list_single_item_alaap_0", R.layout.chat_list_single_item_alaap);
      sKeys.put("layout/chat_list_single_item_amber_0", R.layout.chat_list_single_item_amber);
      sKeys.put("layout/chat_list_single_item_original_0", R.layout.chat_list_single_item_original);
      sKeys.put("layout/chat_list_single_item_teleport_0", R.layout.chat_list_single_item_teleport);
      sKeys.put("layout/chat_list_single_item_vertex_0", R.layout.chat_list_single_item_vertex);
      sKeys.put("layout/chat_reaction_input_single_item_0", R.layout.chat_reaction_input_single_item);
      sKeys.put("layout/chat_reaction_view_single_item_0", R.layout.chat_reaction_view_single_item);
      sKeys.put("layout/chat_storage_list_single_item_0", R.layout.chat_storage_list_single_item);
      sKeys.put("layout/contact_details_number_list_single_item_0", R.layout.contact_details_number_list_single_item);
      sKeys.put("layout/contact_details_shared_media_single_item_0", R.layout.contact_details_shared_media_single_item);
      sKeys.put("layout/contact_list_fragment_layout_0", R.layout.contact_list_fragment_layout);
      sKeys.put("layout/contact_list_single_item_pbx_0", R.layout.contact_list_single_item_pbx);
      sKeys.put("layout/contact_loading_log_0", R.layout.contact_loading_log);
      sKeys.put("layout/contact_picker_list_fragment_layout_0", R.layout.contact_picker_list_fragment_layout);
      sKeys.put("layout/contact_picker_list_single_item_amber_0", R.layout.contact_picker_list_single_item_amber);
      sKeys.put("layout/contact_picker_list_single_item_original_0", R.layout.contact_picker_list_single_item_original);
      sKeys.put("layout/contact_picker_list_single_item_teleport_0", R.layout.contact_picker_list_single_item_teleport);
      sKeys.put("layout/contact_picker_list_single_item_vertex_0", R.layout.contact_picker_list_single_item_vertex);
      // The one key with the layout-v11 prefix, matching the string checked in the
      // LAYOUT_CUSTOMDATEPICKERDIALOGLAYOUT case. getLayoutId with
      // layout/custom_date_picker_dialog_layout_0 instead returns 0.
      sKeys.put("layout-v11/custom_date_picker_dialog_layout_0", R.layout.custom_date_picker_dialog_layout);
      sKeys.put("layout/edit_profile_layout_amber_0", R.layout.edit_profile_layout_amber);
      sKeys.put("layout/empty_list_layout_0", R.layout.empty_list_layout);
      sKeys.put("layout/fragment_advanced_search_0", R.layout.fragment_advanced_search);
      sKeys.put("layout/fragment_call_log_list_0", R.layout.fragment_call_log_list);
      sKeys.put("layout/fragment_contact_list_multiple_type_0", R.layout.fragment_contact_list_multiple_type);
      sKeys.put("layout/fragment_contact_list_multiple_type_alaap_0", R.layout.fragment_contact_list_multiple_type_alaap);
      sKeys.put("layout/fragment_contact_list_multiple_type_delete_0", R.layout.fragment_contact_list_multiple_type_delete);
      sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
      sKeys.put("layout/fragment_settings_layout_0", R.layout.fragment_settings_layout);
      sKeys.put("layout/fragment_settings_layout_alaap_0", R.layout.fragment_settings_layout_alaap);
      sKeys.put("layout/fragment_video_streaming_0", R.layout.fragment_video_streaming);
      sKeys.put("layout/fragment_voicemail_0", R.layout.fragment_voicemail);
      sKeys.put("layout/full_screen_image_gallery_activity_layout_0", R.layout.full_screen_image_gallery_activity_layout);
      sKeys.put("layout/google_in_app_purchase_single_item_0", R.layout.google_in_app_purchase_single_item);
      sKeys.put("layout/group_details_group_member_option_dialog_0", R.layout.group_details_group_member_option_dialog);
      sKeys.put("layout/group_details_group_member_single_item_0", R.layout.group_details_group_member_single_item);
      sKeys.put("layout/group_details_group_member_single_item_kt_0", R.layout.group_details_group_member_single_item_kt);
      sKeys.put("layout/group_details_layout_alaap_0", R.layout.group_details_layout_alaap);
      sKeys.put("layout/group_details_layout_alaap_kt_0", R.layout.group_details_layout_alaap_kt);
      sKeys.put("layout/group_details_layout_base_0", R.layout.group_details_layout_base);
      sKeys.put("layout/join_conferece_in_call_dialog_0", R.layout.join_conferece_in_call_dialog);
      sKeys.put("layout/layout_contact_image_0", R.layout.layout_contact_image);
      sKeys.put("layout/link_preview_view_holder_0", R.layout.link_preview_view_holder);
      sKeys.put("layout/message_forward_selected_single_item_0", R.layout.message_forward_selected_single_item);
      sKeys.put("layout/message_forward_single_item_view_0", R.layout.message_forward_single_item_view);
      sKeys.put("layout/message_quote_view_0", R.layout.message_quote_view);
      sKeys.put("layout/mtu_confirm_0", R.layout.mtu_confirm);
      sKeys.put("layout/mtu_main_0", R.layout.mtu_main);
      sKeys.put("layout/nid_info_view_single_digit_layout_0", R.layout.nid_info_view_single_digit_layout);
      sKeys.put("layout/picked_contact_preview_single_item_0", R.layout.picked_contact_preview_single_item);
      sKeys.put("layout/pole_creation_option_single_item_0", R.layout.pole_creation_option_single_item);
      sKeys.put("layout/poll_option_input_0", R.layout.poll_option_input);
      sKeys.put("layout/poll_vote_option_single_item_view_0", R.layout.poll_vote_option_single_item_view);
      sKeys.put("layout/rate_details_list_single_item_0", R.layout.rate_details_list_single_item);
      sKeys.put("layout/rate_list_single_country_kt_0", R.layout.rate_list_single_country_kt);
      sKeys.put("layout/refer_history_single_item_0", R.layout.refer_history_single_item);
      sKeys.put("layout/shared_link_single_item_view_0", R.layout.shared_link_single_item_view);
      sKeys.put("layout/tour_layout_view_pager_single_item_0", R.layout.tour_layout_view_pager_single_item);
      sKeys.put("layout/tour_page_indicator_single_item_0", R.layout.tour_page_indicator_single_item);
      sKeys.put("layout/voice_mail_item_row_0", R.layout.voice_mail_item_row);
      // Last entry. A HashMap keeps only the last value put for a repeated key, so two layouts
      // sharing a tag would leave getLayoutId returning just one of them.
      sKeys.put("layout/voice_mail_item_row_alaap_0", R.layout.voice_mail_item_row_alaap);
    }
  }
}
