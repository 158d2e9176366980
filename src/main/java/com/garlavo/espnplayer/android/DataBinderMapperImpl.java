/*
 * Resolves this module's data-binding layouts for the Android data binding runtime by extending
 * DataBinderMapper. getDataBinder turns an R.layout id into a dense internal key through
 * INTERNAL_LAYOUT_ID_LOOKUP, then reads the root view's tag to choose the generated binding class,
 * picking the sw640dp variant where a layout has one. getLayoutId goes the other way, from a tag
 * string to the R.layout id, and convertBrIdToString turns a binding-variable id into its name.
 * All lookup tables are static, filled once in static initializers and only read afterwards.
 * collectDependencies returns three more mappers, so layouts from other packages can be resolved
 * alongside this one.
 */
package com.garlavo.espnplayer.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.databinding.AdapterDetailRelateItemBindingImpl;
import com.garlavo.espnplayer.android.databinding.AdapterDetailRelateItemTitleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AdapterScheduleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AdapterSectionScheduleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppCompCategoryDetailHeaderStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppCompMoreHeaderStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemCategoryProgramStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemCategoryProgramStyleBindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.AppItemMoreMenuStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemMoreSubscriptionStyle1BindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemMoreSwitchStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemNavCategoryRowStyle1BindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemNavCategoryRowStyle1BindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.AppItemSubCategoryStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.CompSettingSignoutBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemCategoryBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemChannelBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemDynamicLeadBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemGameBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemGameSearchBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemGameSearchBindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemProgramBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemProgramDetailRelateBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemProgramDetailRelateBindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemProgramSearchBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemProgramSearchBindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.FragmentGameChannelInfoBindingImpl;
import com.garlavo.espnplayer.android.databinding.FragmentScheduleBindingImpl;
import com.garlavo.espnplayer.android.databinding.FragmentScheduleBindingSw640dpImpl;
import com.garlavo.espnplayer.android.databinding.AppItemMoreSigninStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.AppItemMoreSignoutStyleBindingImpl;
import com.garlavo.espnplayer.android.databinding.CompSectionContentFooterBindingImpl;
import com.garlavo.espnplayer.android.databinding.EspnItemEpgBindingImpl;
import com.garlavo.espnplayer.android.databinding.FragmentSigninBindingImpl;
import com.garlavo.espnplayer.android.databinding.ItemCategoryProgramTvBindingImpl;
import com.garlavo.espnplayer.android.databinding.ItemSectionContentHomeBindingImpl;
import com.garlavo.espnplayer.android.databinding.ItemSectionContentSearchBindingImpl;
import com.garlavo.espnplayer.android.databinding.ItemSubCategoryTvBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers only for the layouts registered in the tables below and returns null or 0 for anything
 * else, so a layout from another module is not claimed here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout keys run from 1 to 32 without gaps. They must stay above zero, because a
   * SparseIntArray lookup returns 0 for an unknown layout id and getDataBinder treats 0 as "not
   * ours".
   */
  private static final int LAYOUT_ADAPTERDETAILRELATEITEM = 1;

  private static final int LAYOUT_ADAPTERDETAILRELATEITEMTITLE = 2;

  private static final int LAYOUT_ADAPTERSCHEDULE = 3;

  private static final int LAYOUT_ADAPTERSECTIONSCHEDULE = 4;

  private static final int LAYOUT_APPCOMPCATEGORYDETAILHEADERSTYLE = 5;

  private static final int LAYOUT_APPCOMPMOREHEADERSTYLE = 6;

  private static final int LAYOUT_APPITEMCATEGORYPROGRAMSTYLE = 7;

  private static final int LAYOUT_APPITEMMOREMENUSTYLE = 8;

  private static final int LAYOUT_APPITEMMORESUBSCRIPTIONSTYLE1 = 9;

  private static final int LAYOUT_APPITEMMORESWITCHSTYLE = 10;

  private static final int LAYOUT_APPITEMNAVCATEGORYROWSTYLE1 = 11;

  private static final int LAYOUT_APPITEMSUBCATEGORYSTYLE = 12;

  private static final int LAYOUT_COMPSETTINGSIGNOUT = 13;

  private static final int LAYOUT_ESPNITEMCATEGORY = 14;

  private static final int LAYOUT_ESPNITEMCHANNEL = 15;

  private static final int LAYOUT_ESPNITEMDYNAMICLEAD = 16;

  private static final int LAYOUT_ESPNITEMGAME = 17;

  private static final int LAYOUT_ESPNITEMGAMESEARCH = 18;

  private static final int LAYOUT_ESPNITEMPROGRAM = 19;

  private static final int LAYOUT_ESPNITEMPROGRAMDETAILRELATE = 20;

  private static final int LAYOUT_ESPNITEMPROGRAMSEARCH = 21;

  private static final int LAYOUT_FRAGMENTGAMECHANNELINFO = 22;

  private static final int LAYOUT_FRAGMENTSCHEDULE = 23;

  private static final int LAYOUT_APPITEMMORESIGNINSTYLE = 24;

  private static final int LAYOUT_APPITEMMORESIGNOUTSTYLE = 25;

  private static final int LAYOUT_COMPSECTIONCONTENTFOOTER = 26;

  private static final int LAYOUT_ESPNITEMEPG = 27;

  private static final int LAYOUT_FRAGMENTSIGNIN = 28;

  private static final int LAYOUT_ITEMCATEGORYPROGRAMTV = 29;

  private static final int LAYOUT_ITEMSECTIONCONTENTHOME = 30;

  private static final int LAYOUT_ITEMSECTIONCONTENTSEARCH = 31;

  /**
   * Highest key in use. Adding a layout needs the next key (33), a put in the static block below,
   * a case in getDataBinder, and a tag entry in InnerLayoutIdLookup. If any one of these is
   * missing, that layout resolves to null or throws.
   */
  private static final int LAYOUT_ITEMSUBCATEGORYTV = 32;

  /**
   * Sized for the 32 layouts registered below. Any further entry only grows the array, so the
   * capacity is a hint and not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // There is one entry per layout resource, not one per variant. The default and sw640dp files
    // of a layout share a single R.layout id, so only the view tag can tell them apart later. A
    // repeated put for the same R.layout id would overwrite the earlier key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_detail_relate_item, LAYOUT_ADAPTERDETAILRELATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_detail_relate_item_title, LAYOUT_ADAPTERDETAILRELATEITEMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_schedule, LAYOUT_ADAPTERSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_section_schedule, LAYOUT_ADAPTERSECTIONSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_comp_category_detail_header_style, LAYOUT_APPCOMPCATEGORYDETAILHEADERSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_comp_more_header_style, LAYOUT_APPCOMPMOREHEADERSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_category_program_style, LAYOUT_APPITEMCATEGORYPROGRAMSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_more_menu_style, LAYOUT_APPITEMMOREMENUSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_more_subscription_style1, LAYOUT_APPITEMMORESUBSCRIPTIONSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_more_switch_style, LAYOUT_APPITEMMORESWITCHSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_nav_category_row_style1, LAYOUT_APPITEMNAVCATEGORYROWSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_sub_category_style, LAYOUT_APPITEMSUBCATEGORYSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_setting_signout, LAYOUT_COMPSETTINGSIGNOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_category, LAYOUT_ESPNITEMCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_channel, LAYOUT_ESPNITEMCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_dynamic_lead, LAYOUT_ESPNITEMDYNAMICLEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_game, LAYOUT_ESPNITEMGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_game_search, LAYOUT_ESPNITEMGAMESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_program, LAYOUT_ESPNITEMPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_program_detail_relate, LAYOUT_ESPNITEMPROGRAMDETAILRELATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_program_search, LAYOUT_ESPNITEMPROGRAMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_game_channel_info, LAYOUT_FRAGMENTGAMECHANNELINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule, LAYOUT_FRAGMENTSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_more_signin_style, LAYOUT_APPITEMMORESIGNINSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item_more_signout_style, LAYOUT_APPITEMMORESIGNOUTSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_section_content_footer, LAYOUT_COMPSECTIONCONTENTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.espn_item_epg, LAYOUT_ESPNITEMEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_program_tv, LAYOUT_ITEMCATEGORYPROGRAMTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_content_home, LAYOUT_ITEMSECTIONCONTENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_content_search, LAYOUT_ITEMSECTIONCONTENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_category_tv, LAYOUT_ITEMSUBCATEGORYTV);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id this module does not own, the lookup yields 0, which skips the whole block and
    // reaches the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read after the layout is known to be ours. It names the resource folder
      // and file, such as "layout/fragment_schedule_0" or "layout-sw640dp/fragment_schedule_0",
      // and it is the only input that selects between variants.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is an error rather than a null result, because the layout id is already
        // known to belong here but no variant can be chosen. This unchecked exception goes
        // straight to the caller.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so no case falls through and no break
      // is needed.
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERDETAILRELATEITEM: {
          // equals is called on the string literal, so a tag of any type is handled without a
          // cast. A non-String tag, or a tag of another layout, fails the test and reaches the
          // throw.
          if ("layout/adapter_detail_relate_item_0".equals(tag)) {
            return new AdapterDetailRelateItemBindingImpl(component, view);
          }
          // A tag that belongs to a different layout, or to an unknown folder qualifier, ends here
          // with the received value in the message.
          throw new IllegalArgumentException("The tag for adapter_detail_relate_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERDETAILRELATEITEMTITLE: {
          if ("layout/adapter_detail_relate_item_title_0".equals(tag)) {
            return new AdapterDetailRelateItemTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_detail_relate_item_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSCHEDULE: {
          if ("layout/adapter_schedule_0".equals(tag)) {
            return new AdapterScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSECTIONSCHEDULE: {
          if ("layout/adapter_section_schedule_0".equals(tag)) {
            return new AdapterSectionScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_section_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_APPCOMPCATEGORYDETAILHEADERSTYLE: {
          if ("layout/app_comp_category_detail_header_style_0".equals(tag)) {
            return new AppCompCategoryDetailHeaderStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_comp_category_detail_header_style is invalid. Received: " + tag);
        }
        case  LAYOUT_APPCOMPMOREHEADERSTYLE: {
          if ("layout/app_comp_more_header_style_0".equals(tag)) {
            return new AppCompMoreHeaderStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_comp_more_header_style is invalid. Received: " + tag);
        }
        // Both files of this layout map to the same key, so the tag decides the class. For
        // example, "layout-sw640dp/app_item_category_program_style_0" builds the Sw640dp binding,
        // "layout/app_item_category_program_style_0" builds the default one, and a tag such as
        // "layout-land/app_item_category_program_style_0" throws.
        case  LAYOUT_APPITEMCATEGORYPROGRAMSTYLE: {
          if ("layout-sw640dp/app_item_category_program_style_0".equals(tag)) {
            return new AppItemCategoryProgramStyleBindingSw640dpImpl(component, view);
          }
          if ("layout/app_item_category_program_style_0".equals(tag)) {
            return new AppItemCategoryProgramStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_category_program_style is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMMOREMENUSTYLE: {
          if ("layout/app_item_more_menu_style_0".equals(tag)) {
            return new AppItemMoreMenuStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_more_menu_style is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMMORESUBSCRIPTIONSTYLE1: {
          if ("layout/app_item_more_subscription_style1_0".equals(tag)) {
            return new AppItemMoreSubscriptionStyle1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_more_subscription_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMMORESWITCHSTYLE: {
          if ("layout/app_item_more_switch_style_0".equals(tag)) {
            return new AppItemMoreSwitchStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_more_switch_style is invalid. Received: " + tag);
        }
        // The default tag is tested first here, while the case above tests sw640dp first. Order
        // has no effect, because the two strings differ and each test is an exact match.
        case  LAYOUT_APPITEMNAVCATEGORYROWSTYLE1: {
          if ("layout/app_item_nav_category_row_style1_0".equals(tag)) {
            return new AppItemNavCategoryRowStyle1BindingImpl(component, view);
          }
          if ("layout-sw640dp/app_item_nav_category_row_style1_0".equals(tag)) {
            return new AppItemNavCategoryRowStyle1BindingSw640dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_nav_category_row_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMSUBCATEGORYSTYLE: {
          if ("layout/app_item_sub_category_style_0".equals(tag)) {
            return new AppItemSubCategoryStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_sub_category_style is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPSETTINGSIGNOUT: {
          if ("layout/comp_setting_signout_0".equals(tag)) {
            return new CompSettingSignoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comp_setting_signout is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMCATEGORY: {
          if ("layout/espn_item_category_0".equals(tag)) {
            return new EspnItemCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMCHANNEL: {
          if ("layout/espn_item_channel_0".equals(tag)) {
            return new EspnItemChannelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMDYNAMICLEAD: {
          if ("layout/espn_item_dynamic_lead_0".equals(tag)) {
            return new EspnItemDynamicLeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_dynamic_lead is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMGAME: {
          if ("layout/espn_item_game_0".equals(tag)) {
            return new EspnItemGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_game is invalid. Received: " + tag);
        }
        // This case also has two variants and follows the same exact-match rule as the program
        // style case.
        case  LAYOUT_ESPNITEMGAMESEARCH: {
          if ("layout-sw640dp/espn_item_game_search_0".equals(tag)) {
            return new EspnItemGameSearchBindingSw640dpImpl(component, view);
          }
          if ("layout/espn_item_game_search_0".equals(tag)) {
            return new EspnItemGameSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_game_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMPROGRAM: {
          if ("layout/espn_item_program_0".equals(tag)) {
            return new EspnItemProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_program is invalid. Received: " + tag);
        }
        // Two variants as well: the sw640dp tag builds the Sw640dp binding and the default tag
        // builds the plain one.
        case  LAYOUT_ESPNITEMPROGRAMDETAILRELATE: {
          if ("layout-sw640dp/espn_item_program_detail_relate_0".equals(tag)) {
            return new EspnItemProgramDetailRelateBindingSw640dpImpl(component, view);
          }
          if ("layout/espn_item_program_detail_relate_0".equals(tag)) {
            return new EspnItemProgramDetailRelateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_program_detail_relate is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMPROGRAMSEARCH: {
          if ("layout/espn_item_program_search_0".equals(tag)) {
            return new EspnItemProgramSearchBindingImpl(component, view);
          }
          if ("layout-sw640dp/espn_item_program_search_0".equals(tag)) {
            return new EspnItemProgramSearchBindingSw640dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_program_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMECHANNELINFO: {
          if ("layout/fragment_game_channel_info_0".equals(tag)) {
            return new FragmentGameChannelInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game_channel_info is invalid. Received: " + tag);
        }
        // Two variants: "layout/fragment_schedule_0" yields FragmentScheduleBindingImpl and
        // "layout-sw640dp/fragment_schedule_0" yields FragmentScheduleBindingSw640dpImpl.
        case  LAYOUT_FRAGMENTSCHEDULE: {
          if ("layout/fragment_schedule_0".equals(tag)) {
            return new FragmentScheduleBindingImpl(component, view);
          }
          if ("layout-sw640dp/fragment_schedule_0".equals(tag)) {
            return new FragmentScheduleBindingSw640dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMMORESIGNINSTYLE: {
          if ("layout/app_item_more_signin_style_0".equals(tag)) {
            return new AppItemMoreSigninStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_more_signin_style is invalid. Received: " + tag);
        }
        case  LAYOUT_APPITEMMORESIGNOUTSTYLE: {
          if ("layout/app_item_more_signout_style_0".equals(tag)) {
            return new AppItemMoreSignoutStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item_more_signout_style is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPSECTIONCONTENTFOOTER: {
          if ("layout/comp_section_content_footer_0".equals(tag)) {
            return new CompSectionContentFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comp_section_content_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPNITEMEPG: {
          if ("layout/espn_item_epg_0".equals(tag)) {
            return new EspnItemEpgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espn_item_epg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_signin_0".equals(tag)) {
            return new FragmentSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYPROGRAMTV: {
          if ("layout/item_category_program_tv_0".equals(tag)) {
            return new ItemCategoryProgramTvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_program_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSECTIONCONTENTHOME: {
          if ("layout/item_section_content_home_0".equals(tag)) {
            return new ItemSectionContentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_section_content_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSECTIONCONTENTSEARCH: {
          if ("layout/item_section_content_search_0".equals(tag)) {
            return new ItemSectionContentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_section_content_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBCATEGORYTV: {
          if ("layout/item_sub_category_tv_0".equals(tag)) {
            return new ItemSubCategoryTvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sub_category_tv is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Every known id either
    // returns or throws inside the switch.
    return null;
  }

  /**
   * This overload is for layouts given as several root views instead of one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked. A null tag still throws even though no binding
      // can be built here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a registered layout id with a tagged first view still ends at
      // the null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without a map lookup. 0 is the same value returned for any unknown tag.
    if (tag == null) {
      return 0;
    }
    // Both variant tags lead to one id. For example, "layout/fragment_schedule_0" and
    // "layout-sw640dp/fragment_schedule_0" each return R.layout.fragment_schedule.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only when a value was found. A missing tag yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 through 9 have names, and 0 maps to "_all". SparseArray.get returns null for any other
    // id, for example 10 or -1, and that null is passed back unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // A new list with new mapper instances is built on every call, so callers share no list state.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garlavo.android.diffrecycler.DataBinderMapperImpl());
    result.add(new com.garlavo.app.component.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class. Its static initializer runs on first access to sKeys, which is the first
   * convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 10 matches the ten ids, 0 to 9, put below. More entries would only grow the array.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Id 0 is named "_all", separate from the nine named variables at ids 1 to 9.
      sKeys.put(0, "_all");
      sKeys.put(1, "alertClickListener");
      sKeys.put(2, "checkedChangeListener");
      sKeys.put(3, "clickListener");
      sKeys.put(4, "data");
      sKeys.put(5, "downloadOption");
      sKeys.put(6, "formatStyle");
      sKeys.put(7, "imageSize");
      sKeys.put(8, "itemClickListener");
      sKeys.put(9, "listener");
    }
  }

  /**
   * Maps each tag string to its layout id. There are 38 entries because six layouts carry both a
   * default tag and a sw640dp tag, and both tags map to the same R.layout id.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 38 makes HashMap use 64 buckets. With the default load factor of
     * 0.75, the resize threshold is 48, so all 38 puts fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(38);

    static {
      // Keys are complete tag strings, folder qualifier included. A lookup must match exactly, so
      // "layout/fragment_signin_0" is found but "fragment_signin_0" is not.
      sKeys.put("layout/adapter_detail_relate_item_0", com.garlavo.espnplayer.android.R.layout.adapter_detail_relate_item);
      sKeys.put("layout/adapter_detail_relate_item_title_0", com.garlavo.espnplayer.android.R.layout.adapter_detail_relate_item_title);
      sKeys.put("layout/adapter_schedule_0", com.garlavo.espnplayer.android.R.layout.adapter_schedule);
      sKeys.put("layout/adapter_section_schedule_0", com.garlavo.espnplayer.android.R.layout.adapter_section_schedule);
      sKeys.put("layout/app_comp_category_detail_header_style_0", com.garlavo.espnplayer.android.R.layout.app_comp_category_detail_header_style);
      sKeys.put("layout/app_comp_more_header_style_0", com.garlavo.espnplayer.android.R.layout.app_comp_more_header_style);
      // The sw640dp and default tags of one layout are two separate keys with the same value.
      // Removing either key makes getLayoutId return 0 for that variant only.
      sKeys.put("layout-sw640dp/app_item_category_program_style_0", com.garlavo.espnplayer.android.R.layout.app_item_category_program_style);
      sKeys.put("layout/app_item_category_program_style_0", com.garlavo.espnplayer.android.R.layout.app_item_category_program_style);
      sKeys.put("layout/app_item_more_menu_style_0", com.garlavo.espnplayer.android.R.layout.app_item_more_menu_style);
      sKeys.put("layout/app_item_more_subscription_style1_0", com.garlavo.espnplayer.android.R.layout.app_item_more_subscription_style1);
      sKeys.put("layout/app_item_more_switch_style_0", com.garlavo.espnplayer.android.R.layout.app_item_more_switch_style);
      sKeys.put("layout/app_item_nav_category_row_style1_0", com.garlavo.espnplayer.android.R.layout.app_item_nav_category_row_style1);
      sKeys.put("layout-sw640dp/app_item_nav_category_row_style1_0", com.garlavo.espnplayer.android.R.layout.app_item_nav_category_row_style1);
      sKeys.put("layout/app_item_sub_category_style_0", com.garlavo.espnplayer.android.R.layout.app_item_sub_category_style);
      sKeys.put("layout/comp_setting_signout_0", com.garlavo.espnplayer.android.R.layout.comp_setting_signout);
      sKeys.put("layout/espn_item_category_0", com.garlavo.espnplayer.android.R.layout.espn_item_category);
      sKeys.put("layout/espn_item_channel_0", com.garlavo.espnplayer.android.R.layout.espn_item_channel);
      sKeys.put("layout/espn_item_dynamic_lead_0", com.garlavo.espnplayer.android.R.layout.espn_item_dynamic_lead);
      sKeys.put("layout/espn_item_game_0", com.garlavo.espnplayer.android.R.layout.espn_item_game);
      sKeys.put("layout-sw640dp/espn_item_game_search_0", com.garlavo.espnplayer.android.R.layout.espn_item_game_search);
      sKeys.put("layout/espn_item_game_search_0", com.garlavo.espnplayer.android.R.layout.espn_item_game_search);
      sKeys.put("layout/espn_item_program_0", com.garlavo.espnplayer.android.R.layout.espn_item_program);
      sKeys.put("layout-sw640dp/espn_item_program_detail_relate_0", com.garlavo.espnplayer.android.R.layout.espn_item_program_detail_relate);
      sKeys.put("layout/espn_item_program_detail_relate_0", com.garlavo.espnplayer.android.R.layout.espn_item_program_detail_relate);
      sKeys.put("layout/espn_item_program_search_0", com.garlavo.espnplayer.android.R.layout.espn_item_program_search);
      sKeys.put("layout-sw640dp/espn_item_program_search_0", com.garlavo.espnplayer.android.R.layout.espn_item_program_search);
      sKeys.put("layout/fragment_game_channel_info_0", com.garlavo.espnplayer.android.R.layout.fragment_game_channel_info);
      sKeys.put("layout/fragment_schedule_0", com.garlavo.espnplayer.android.R.layout.fragment_schedule);
      sKeys.put("layout-sw640dp/fragment_schedule_0", com.garlavo.espnplayer.android.R.layout.fragment_schedule);
      sKeys.put("layout/app_item_more_signin_style_0", com.garlavo.espnplayer.android.R.layout.app_item_more_signin_style);
      sKeys.put("layout/app_item_more_signout_style_0", com.garlavo.espnplayer.android.R.layout.app_item_more_signout_style);
      sKeys.put("layout/comp_section_content_footer_0", com.garlavo.espnplayer.android.R.layout.comp_section_content_footer);
      sKeys.put("layout/espn_item_epg_0", com.garlavo.espnplayer.android.R.layout.espn_item_epg);
      sKeys.put("layout/fragment_signin_0", com.garlavo.espnplayer.android.R.layout.fragment_signin);
      sKeys.put("layout/item_category_program_tv_0", com.garlavo.espnplayer.android.R.layout.item_category_program_tv);
      sKeys.put("layout/item_section_content_home_0", com.garlavo.espnplayer.android.R.layout.item_section_content_home);
      sKeys.put("layout/item_section_content_search_0", com.garlavo.espnplayer.android.R.layout.item_section_content_search);
      sKeys.put("layout/item_sub_category_tv_0", com.garlavo.espnplayer.android.R.layout.item_sub_category_tv);
    }
  }
}
