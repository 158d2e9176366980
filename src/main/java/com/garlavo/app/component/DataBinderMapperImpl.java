/*
 * Maps layout resource ids from this module to the binding classes that wrap inflated views, for
 * the androidx data binding library. A layout id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The single-view getDataBinder then switches on that number and
 * compares the root view's tag with the expected tag strings to pick one concrete binding class,
 * or throws. getLayoutId does the reverse, from a tag string back to a layout id, using
 * InnerLayoutIdLookup. convertBrIdToString names bindable variable ids through InnerBrLookup, and
 * collectDependencies hands back the mappers of two other libraries so that layouts this class
 * does not know about can be resolved by them.
 */
package com.garlavo.app.component;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.databinding.CompCategoryDetailHeaderStyle1BindingImpl;
import com.garlavo.app.component.databinding.CompGameDetailEventinfoBindingImpl;
import com.garlavo.app.component.databinding.CompGameDetailGameinfoBindingImpl;
import com.garlavo.app.component.databinding.CompMoreHeaderStyle1BindingImpl;
import com.garlavo.app.component.databinding.FragmentDownloadOptionBindingImpl;
import com.garlavo.app.component.databinding.FragmentDownloadOptionLightBindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryCompactBindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryMediumBindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle1BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle2BindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle2BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle3BindingImpl;
import com.garlavo.app.component.databinding.ItemCategoryProgramStyle3BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemChannelStyleGridBindingImpl;
import com.garlavo.app.component.databinding.ItemChannelsStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemChannelsStyle2BindingImpl;
import com.garlavo.app.component.databinding.ItemChannelsStyle3BindingImpl;
import com.garlavo.app.component.databinding.ItemChannelsStyle3BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemChannelsStyle4BindingImpl;
import com.garlavo.app.component.databinding.ItemDownloadOptionBindingImpl;
import com.garlavo.app.component.databinding.ItemDownloadOptionLightBindingImpl;
import com.garlavo.app.component.databinding.ItemDynamicLeadStyleDefaultBindingImpl;
import com.garlavo.app.component.databinding.ItemEpgStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemGameStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreMenuStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreSeparatorStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreSigninStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreSignoutStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreSubscriptionStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemMoreSwitchStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemNavCategoryRowStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemProgramLiveEventLargeStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemProgramLiveEventLargeStyle1BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemProgramLiveEventLargeStyle1SearchBindingImpl;
import com.garlavo.app.component.databinding.ItemProgramLiveEventLargeStyle2BindingImpl;
import com.garlavo.app.component.databinding.ItemProgramLiveEventLargeStyle2BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemProgramSmallBindingImpl;
import com.garlavo.app.component.databinding.ItemScheduleEventBindingImpl;
import com.garlavo.app.component.databinding.ItemScheduleGameBindingImpl;
import com.garlavo.app.component.databinding.ItemSectionContentBindingImpl;
import com.garlavo.app.component.databinding.ItemSectionStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemSubCategoryStyle1BindingImpl;
import com.garlavo.app.component.databinding.ItemSubCategoryStyle1BindingSw640dpImpl;
import com.garlavo.app.component.databinding.ItemSubCategoryStyle2BindingImpl;
import com.garlavo.app.component.databinding.ItemSubCategoryStyle2BindingSw640dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is held in static final tables filled in static initializers, so every instance
 * answers the same and needs no setup. The int constants below are private local ids; they only
 * need to be distinct and above zero.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "not one of this module's layouts".
   */
  private static final int LAYOUT_COMPCATEGORYDETAILHEADERSTYLE1 = 1;

  private static final int LAYOUT_COMPGAMEDETAILEVENTINFO = 2;

  private static final int LAYOUT_COMPGAMEDETAILGAMEINFO = 3;

  private static final int LAYOUT_COMPMOREHEADERSTYLE1 = 4;

  private static final int LAYOUT_FRAGMENTDOWNLOADOPTION = 5;

  private static final int LAYOUT_FRAGMENTDOWNLOADOPTIONLIGHT = 6;

  private static final int LAYOUT_ITEMCATEGORYCOMPACT = 7;

  private static final int LAYOUT_ITEMCATEGORYMEDIUM = 8;

  private static final int LAYOUT_ITEMCATEGORYPROGRAMSTYLE1 = 9;

  private static final int LAYOUT_ITEMCATEGORYPROGRAMSTYLE2 = 10;

  private static final int LAYOUT_ITEMCATEGORYPROGRAMSTYLE3 = 11;

  /**
   * The channel constants are not in declaration order: the grid layout takes 12 and style1 to
   * style4 take 13 to 16. Only uniqueness matters, since the switch compares the values
   * themselves.
   */
  private static final int LAYOUT_ITEMCHANNELSSTYLE1 = 13;

  private static final int LAYOUT_ITEMCHANNELSSTYLE2 = 14;

  private static final int LAYOUT_ITEMCHANNELSSTYLE3 = 15;

  private static final int LAYOUT_ITEMCHANNELSSTYLE4 = 16;

  /**
   * A new layout needs its own unused positive number here, an entry in INTERNAL_LAYOUT_ID_LOOKUP
   * and a case in the switch; a number shared with another constant would not compile as a
   * duplicate case label.
   */
  private static final int LAYOUT_ITEMCHANNELSTYLEGRID = 12;

  private static final int LAYOUT_ITEMDOWNLOADOPTION = 17;

  private static final int LAYOUT_ITEMDOWNLOADOPTIONLIGHT = 18;

  private static final int LAYOUT_ITEMDYNAMICLEADSTYLEDEFAULT = 19;

  private static final int LAYOUT_ITEMEPGSTYLE1 = 20;

  private static final int LAYOUT_ITEMGAMESTYLE1 = 21;

  private static final int LAYOUT_ITEMMOREMENUSTYLE1 = 22;

  private static final int LAYOUT_ITEMMORESEPARATORSTYLE1 = 23;

  private static final int LAYOUT_ITEMMORESIGNINSTYLE1 = 24;

  private static final int LAYOUT_ITEMMORESIGNOUTSTYLE1 = 25;

  private static final int LAYOUT_ITEMMORESUBSCRIPTIONSTYLE1 = 26;

  private static final int LAYOUT_ITEMMORESWITCHSTYLE1 = 27;

  private static final int LAYOUT_ITEMNAVCATEGORYROWSTYLE1 = 28;

  private static final int LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1 = 29;

  private static final int LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1SEARCH = 30;

  private static final int LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE2 = 31;

  private static final int LAYOUT_ITEMPROGRAMSMALL = 32;

  private static final int LAYOUT_ITEMSCHEDULEEVENT = 33;

  private static final int LAYOUT_ITEMSCHEDULEGAME = 34;

  private static final int LAYOUT_ITEMSECTIONCONTENT = 35;

  private static final int LAYOUT_ITEMSECTIONSTYLE1 = 36;

  private static final int LAYOUT_ITEMSUBCATEGORYSTYLE1 = 37;

  private static final int LAYOUT_ITEMSUBCATEGORYSTYLE2 = 38;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The capacity of 38
   * equals the number of puts below, one per layout, whatever its screen-size variants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // Each layout id is registered once, even when it has an sw640dp variant; that variant is told
    // apart later by the view tag, not by the layout id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_category_detail_header_style1, LAYOUT_COMPCATEGORYDETAILHEADERSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_game_detail_eventinfo, LAYOUT_COMPGAMEDETAILEVENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_game_detail_gameinfo, LAYOUT_COMPGAMEDETAILGAMEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comp_more_header_style1, LAYOUT_COMPMOREHEADERSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_download_option, LAYOUT_FRAGMENTDOWNLOADOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_download_option_light, LAYOUT_FRAGMENTDOWNLOADOPTIONLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_compact, LAYOUT_ITEMCATEGORYCOMPACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_medium, LAYOUT_ITEMCATEGORYMEDIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_program_style1, LAYOUT_ITEMCATEGORYPROGRAMSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_program_style2, LAYOUT_ITEMCATEGORYPROGRAMSTYLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_program_style3, LAYOUT_ITEMCATEGORYPROGRAMSTYLE3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channel_style_grid, LAYOUT_ITEMCHANNELSTYLEGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channels_style1, LAYOUT_ITEMCHANNELSSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channels_style2, LAYOUT_ITEMCHANNELSSTYLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channels_style3, LAYOUT_ITEMCHANNELSSTYLE3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channels_style4, LAYOUT_ITEMCHANNELSSTYLE4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download_option, LAYOUT_ITEMDOWNLOADOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download_option_light, LAYOUT_ITEMDOWNLOADOPTIONLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dynamic_lead_style_default, LAYOUT_ITEMDYNAMICLEADSTYLEDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_epg_style1, LAYOUT_ITEMEPGSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_game_style1, LAYOUT_ITEMGAMESTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_menu_style1, LAYOUT_ITEMMOREMENUSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_separator_style1, LAYOUT_ITEMMORESEPARATORSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_signin_style1, LAYOUT_ITEMMORESIGNINSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_signout_style1, LAYOUT_ITEMMORESIGNOUTSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_subscription_style1, LAYOUT_ITEMMORESUBSCRIPTIONSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_switch_style1, LAYOUT_ITEMMORESWITCHSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nav_category_row_style1, LAYOUT_ITEMNAVCATEGORYROWSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_program_live_event_large_style1, LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_program_live_event_large_style1_search, LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1SEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_program_live_event_large_style2, LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_program_small, LAYOUT_ITEMPROGRAMSMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_schedule_event, LAYOUT_ITEMSCHEDULEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_schedule_game, LAYOUT_ITEMSCHEDULEGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_content, LAYOUT_ITEMSECTIONCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_style1, LAYOUT_ITEMSECTIONSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_category_style1, LAYOUT_ITEMSUBCATEGORYSTYLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_category_style2, LAYOUT_ITEMSUBCATEGORYSTYLE2);
  }

  /**
   * Builds the binding for one inflated root view. The layout id chooses the case and the tag
   * chooses the class within it. It returns null for a layout id this module does not register and
   * throws for a registered layout whose root tag is missing or unexpected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layoutId gives 0 here, so the whole block is skipped and the method ends with
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of ours, so views from other
      // modules are never required to carry a tag.
      final Object tag = view.getTag();
      // Every case below matches on the tag, so a registered layout without one cannot be bound
      // and fails at once with a RuntimeException, not with an IllegalArgumentException from a
      // case.
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      // No default branch is needed: every value that INTERNAL_LAYOUT_ID_LOOKUP can return has a
      // case. Each case either returns or throws, so none falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_COMPCATEGORYDETAILHEADERSTYLE1: {
          // Tags have the form "<resource folder>/<layout name>_0". For this layout only
          // "layout/comp_category_detail_header_style1_0" is accepted; any other non-null tag, for
          // example one left over from a different layout, reaches the throw below.
          if ("layout/comp_category_detail_header_style1_0".equals(tag)) {
            return new CompCategoryDetailHeaderStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for comp_category_detail_header_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPGAMEDETAILEVENTINFO: {
          if ("layout/comp_game_detail_eventinfo_0".equals(tag)) {
            return new CompGameDetailEventinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for comp_game_detail_eventinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPGAMEDETAILGAMEINFO: {
          if ("layout/comp_game_detail_gameinfo_0".equals(tag)) {
            return new CompGameDetailGameinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for comp_game_detail_gameinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPMOREHEADERSTYLE1: {
          if ("layout/comp_more_header_style1_0".equals(tag)) {
            return new CompMoreHeaderStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for comp_more_header_style1 is invalid. Received: " + tag);
        }
        // The fragment_download_option and fragment_download_option_light layouts are separate
        // entries with separate binding classes, so each has its own constant and its own case.
        case  LAYOUT_FRAGMENTDOWNLOADOPTION: {
          if ("layout/fragment_download_option_0".equals(tag)) {
            return new FragmentDownloadOptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download_option is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADOPTIONLIGHT: {
          if ("layout/fragment_download_option_light_0".equals(tag)) {
            return new FragmentDownloadOptionLightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download_option_light is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYCOMPACT: {
          if ("layout/item_category_compact_0".equals(tag)) {
            return new ItemCategoryCompactBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category_compact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYMEDIUM: {
          if ("layout/item_category_medium_0".equals(tag)) {
            return new ItemCategoryMediumBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category_medium is invalid. Received: " + tag);
        }
        // This layout exists in the default folder and in layout-sw640dp, and both share one
        // layout id. The folder prefix in the tag picks the class. For example, a root tagged
        // "layout-sw640dp/item_category_program_style1_0" yields
        // ItemCategoryProgramStyle1BindingSw640dpImpl, while
        // "layout/item_category_program_style1_0" yields ItemCategoryProgramStyle1BindingImpl.
        case  LAYOUT_ITEMCATEGORYPROGRAMSTYLE1: {
          if ("layout-sw640dp/item_category_program_style1_0".equals(tag)) {
            return new ItemCategoryProgramStyle1BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_category_program_style1_0".equals(tag)) {
            return new ItemCategoryProgramStyle1BindingImpl(bindingComponent, view);
          }
          // A tag that names neither variant, even one with the right layout name under another
          // folder, ends here with the received tag in the message.
          throw new IllegalArgumentException("The tag for item_category_program_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYPROGRAMSTYLE2: {
          if ("layout-sw640dp/item_category_program_style2_0".equals(tag)) {
            return new ItemCategoryProgramStyle2BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_category_program_style2_0".equals(tag)) {
            return new ItemCategoryProgramStyle2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category_program_style2 is invalid. Received: " + tag);
        }
        // In this case the default tag is tested before the sw640dp one. The two strings can never
        // both equal the same tag, so the order of the checks does not change the result.
        case  LAYOUT_ITEMCATEGORYPROGRAMSTYLE3: {
          if ("layout/item_category_program_style3_0".equals(tag)) {
            return new ItemCategoryProgramStyle3BindingImpl(bindingComponent, view);
          }
          if ("layout-sw640dp/item_category_program_style3_0".equals(tag)) {
            return new ItemCategoryProgramStyle3BindingSw640dpImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category_program_style3 is invalid. Received: " + tag);
        }
        // The grid layout has the local id 12. It is placed here in the same alphabetical order as
        // the layout names, not in the order of its constant.
        case  LAYOUT_ITEMCHANNELSTYLEGRID: {
          if ("layout/item_channel_style_grid_0".equals(tag)) {
            return new ItemChannelStyleGridBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_channel_style_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHANNELSSTYLE1: {
          if ("layout/item_channels_style1_0".equals(tag)) {
            return new ItemChannelsStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHANNELSSTYLE2: {
          if ("layout/item_channels_style2_0".equals(tag)) {
            return new ItemChannelsStyle2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_style2 is invalid. Received: " + tag);
        }
        // Like the program style cases, this layout has a default and an sw640dp class behind one
        // layout id. The folder prefix in the tag decides, and the default is checked first.
        case  LAYOUT_ITEMCHANNELSSTYLE3: {
          if ("layout/item_channels_style3_0".equals(tag)) {
            return new ItemChannelsStyle3BindingImpl(bindingComponent, view);
          }
          if ("layout-sw640dp/item_channels_style3_0".equals(tag)) {
            return new ItemChannelsStyle3BindingSw640dpImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_style3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHANNELSSTYLE4: {
          if ("layout/item_channels_style4_0".equals(tag)) {
            return new ItemChannelsStyle4BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_style4 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOWNLOADOPTION: {
          if ("layout/item_download_option_0".equals(tag)) {
            return new ItemDownloadOptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_download_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOWNLOADOPTIONLIGHT: {
          if ("layout/item_download_option_light_0".equals(tag)) {
            return new ItemDownloadOptionLightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_download_option_light is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDYNAMICLEADSTYLEDEFAULT: {
          if ("layout/item_dynamic_lead_style_default_0".equals(tag)) {
            return new ItemDynamicLeadStyleDefaultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_dynamic_lead_style_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEPGSTYLE1: {
          if ("layout/item_epg_style1_0".equals(tag)) {
            return new ItemEpgStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_epg_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGAMESTYLE1: {
          if ("layout/item_game_style1_0".equals(tag)) {
            return new ItemGameStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_game_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOREMENUSTYLE1: {
          if ("layout/item_more_menu_style1_0".equals(tag)) {
            return new ItemMoreMenuStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_menu_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMORESEPARATORSTYLE1: {
          if ("layout/item_more_separator_style1_0".equals(tag)) {
            return new ItemMoreSeparatorStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_separator_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMORESIGNINSTYLE1: {
          if ("layout/item_more_signin_style1_0".equals(tag)) {
            return new ItemMoreSigninStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_signin_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMORESIGNOUTSTYLE1: {
          if ("layout/item_more_signout_style1_0".equals(tag)) {
            return new ItemMoreSignoutStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_signout_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMORESUBSCRIPTIONSTYLE1: {
          if ("layout/item_more_subscription_style1_0".equals(tag)) {
            return new ItemMoreSubscriptionStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_subscription_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMORESWITCHSTYLE1: {
          if ("layout/item_more_switch_style1_0".equals(tag)) {
            return new ItemMoreSwitchStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_more_switch_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNAVCATEGORYROWSTYLE1: {
          if ("layout/item_nav_category_row_style1_0".equals(tag)) {
            return new ItemNavCategoryRowStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_nav_category_row_style1 is invalid. Received: " + tag);
        }
        // The search layout has a different layout id with its own case below. Only the default
        // and sw640dp tags of this exact layout name are accepted here.
        case  LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1: {
          if ("layout-sw640dp/item_program_live_event_large_style1_0".equals(tag)) {
            return new ItemProgramLiveEventLargeStyle1BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_program_live_event_large_style1_0".equals(tag)) {
            return new ItemProgramLiveEventLargeStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_program_live_event_large_style1 is invalid. Received: " + tag);
        }
        // This layout has only a default folder tag, so a root tagged
        // "layout-sw640dp/item_program_live_event_large_style1_search_0" would be rejected here.
        case  LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE1SEARCH: {
          if ("layout/item_program_live_event_large_style1_search_0".equals(tag)) {
            return new ItemProgramLiveEventLargeStyle1SearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_program_live_event_large_style1_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRAMLIVEEVENTLARGESTYLE2: {
          if ("layout-sw640dp/item_program_live_event_large_style2_0".equals(tag)) {
            return new ItemProgramLiveEventLargeStyle2BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_program_live_event_large_style2_0".equals(tag)) {
            return new ItemProgramLiveEventLargeStyle2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_program_live_event_large_style2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRAMSMALL: {
          if ("layout/item_program_small_0".equals(tag)) {
            return new ItemProgramSmallBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_program_small is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCHEDULEEVENT: {
          if ("layout/item_schedule_event_0".equals(tag)) {
            return new ItemScheduleEventBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_schedule_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCHEDULEGAME: {
          if ("layout/item_schedule_game_0".equals(tag)) {
            return new ItemScheduleGameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_schedule_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSECTIONCONTENT: {
          if ("layout/item_section_content_0".equals(tag)) {
            return new ItemSectionContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_section_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSECTIONSTYLE1: {
          if ("layout/item_section_style1_0".equals(tag)) {
            return new ItemSectionStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_section_style1 is invalid. Received: " + tag);
        }
        // The two sub-category styles each have an sw640dp variant, checked before the default
        // tag. They follow the same two-tag pattern as item_category_program_style1.
        case  LAYOUT_ITEMSUBCATEGORYSTYLE1: {
          if ("layout-sw640dp/item_sub_category_style1_0".equals(tag)) {
            return new ItemSubCategoryStyle1BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_sub_category_style1_0".equals(tag)) {
            return new ItemSubCategoryStyle1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sub_category_style1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBCATEGORYSTYLE2: {
          if ("layout-sw640dp/item_sub_category_style2_0".equals(tag)) {
            return new ItemSubCategoryStyle2BindingSw640dpImpl(bindingComponent, view);
          }
          if ("layout/item_sub_category_style2_0".equals(tag)) {
            return new ItemSubCategoryStyle2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sub_category_style2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not registered here. A registered layout either returned
    // a binding or threw above.
    return null;
  }

  /**
   * This variant takes several root views for one layout id. It returns null for a null or empty
   * array before any lookup, and views[0] is read only after the length check.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0-means-unknown rule applies. For a known layout, only the first view's tag is
    // checked for presence.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // For one of this module's layouts, a missing tag on views[0] still throws, even though this
      // method has no case that builds a multi-view binding.
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
    }
    // No layout here maps to a multi-root binding, so every call that does not throw ends with
    // null.
    return null;
  }

  /**
   * Maps a tag string such as "layout-sw640dp/item_sub_category_style2_0" back to its R.layout id.
   * Both folder variants of a layout give the same id, and a null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // This returns 0 before the map is touched. HashMap accepts a null key, so the lookup would
    // miss anyway; the early return only skips the class loading and the map access.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer from the map is unboxed only when it is not null, so an unknown tag yields 0 and
    // cannot cause a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a bindable variable id into its name. SparseArray.get returns null for an id that is not
   * in InnerBrLookup, and that null is passed straight back to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers whose layouts and variable ids this module relies on: the base
   * adapters mapper from androidx and the diffrecycler module's mapper. Both are created anew on
   * every call, and the list is sized for exactly these two.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garlavo.android.diffrecycler.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested class holds the id-to-name table for bindable variables. Its static block runs only
   * when the class is first used, which happens on the first convertBrIdToString call, not when
   * the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The ten entries use ids 0 to 9 with no gaps. These ids are local to this table and match the
     * positions of the names in alphabetical order.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Id 0 is reserved for "_all", the name given to a change that concerns every variable
      // rather than one; the named variables start at 1.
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
   * The nested class holds the tag-to-layout-id map used by getLayoutId. It is loaded lazily, so
   * the 46 string keys are built only the first time a tag is looked up.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 46 entries are the 38 default-folder tags plus 8 sw640dp tags, one for each layout that
     * has a wide-screen variant. Each value is the fully qualified R.layout id of this module.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(46);

    static {
      // Keys must match, character for character, the tag strings tested in getDataBinder. A
      // layout added there without its tag here would still bind but would give 0 from
      // getLayoutId.
      sKeys.put("layout/comp_category_detail_header_style1_0", com.garlavo.app.component.R.layout.comp_category_detail_header_style1);
      sKeys.put("layout/comp_game_detail_eventinfo_0", com.garlavo.app.component.R.layout.comp_game_detail_eventinfo);
      sKeys.put("layout/comp_game_detail_gameinfo_0", com.garlavo.app.component.R.layout.comp_game_detail_gameinfo);
      sKeys.put("layout/comp_more_header_style1_0", com.garlavo.app.component.R.layout.comp_more_header_style1);
      sKeys.put("layout/fragment_download_option_0", com.garlavo.app.component.R.layout.fragment_download_option);
      sKeys.put("layout/fragment_download_option_light_0", com.garlavo.app.component.R.layout.fragment_download_option_light);
      sKeys.put("layout/item_category_compact_0", com.garlavo.app.component.R.layout.item_category_compact);
      sKeys.put("layout/item_category_medium_0", com.garlavo.app.component.R.layout.item_category_medium);
      // This is the first pair of keys that share one value. Both the sw640dp and default tags map
      // to R.layout.item_category_program_style1, since getLayoutId reports the layout and not the
      // folder variant.
      sKeys.put("layout-sw640dp/item_category_program_style1_0", com.garlavo.app.component.R.layout.item_category_program_style1);
      sKeys.put("layout/item_category_program_style1_0", com.garlavo.app.component.R.layout.item_category_program_style1);
      sKeys.put("layout-sw640dp/item_category_program_style2_0", com.garlavo.app.component.R.layout.item_category_program_style2);
      sKeys.put("layout/item_category_program_style2_0", com.garlavo.app.component.R.layout.item_category_program_style2);
      // For style3 and channels style3 the default key is put before the sw640dp key. Insertion
      // order has no effect on a HashMap lookup.
      sKeys.put("layout/item_category_program_style3_0", com.garlavo.app.component.R.layout.item_category_program_style3);
      sKeys.put("layout-sw640dp/item_category_program_style3_0", com.garlavo.app.component.R.layout.item_category_program_style3);
      sKeys.put("layout/item_channel_style_grid_0", com.garlavo.app.component.R.layout.item_channel_style_grid);
      sKeys.put("layout/item_channels_style1_0", com.garlavo.app.component.R.layout.item_channels_style1);
      sKeys.put("layout/item_channels_style2_0", com.garlavo.app.component.R.layout.item_channels_style2);
      sKeys.put("layout/item_channels_style3_0", com.garlavo.app.component.R.layout.item_channels_style3);
      sKeys.put("layout-sw640dp/item_channels_style3_0", com.garlavo.app.component.R.layout.item_channels_style3);
      sKeys.put("layout/item_channels_style4_0", com.garlavo.app.component.R.layout.item_channels_style4);
      sKeys.put("layout/item_download_option_0", com.garlavo.app.component.R.layout.item_download_option);
      sKeys.put("layout/item_download_option_light_0", com.garlavo.app.component.R.layout.item_download_option_light);
      sKeys.put("layout/item_dynamic_lead_style_default_0", com.garlavo.app.component.R.layout.item_dynamic_lead_style_default);
      sKeys.put("layout/item_epg_style1_0", com.garlavo.app.component.R.layout.item_epg_style1);
      sKeys.put("layout/item_game_style1_0", com.garlavo.app.component.R.layout.item_game_style1);
      sKeys.put("layout/item_more_menu_style1_0", com.garlavo.app.component.R.layout.item_more_menu_style1);
      sKeys.put("layout/item_more_separator_style1_0", com.garlavo.app.component.R.layout.item_more_separator_style1);
      sKeys.put("layout/item_more_signin_style1_0", com.garlavo.app.component.R.layout.item_more_signin_style1);
      sKeys.put("layout/item_more_signout_style1_0", com.garlavo.app.component.R.layout.item_more_signout_style1);
      sKeys.put("layout/item_more_subscription_style1_0", com.garlavo.app.component.R.layout.item_more_subscription_style1);
      sKeys.put("layout/item_more_switch_style1_0", com.garlavo.app.component.R.layout.item_more_switch_style1);
      sKeys.put("layout/item_nav_category_row_style1_0", com.garlavo.app.component.R.layout.item_nav_category_row_style1);
      sKeys.put("layout-sw640dp/item_program_live_event_large_style1_0", com.garlavo.app.component.R.layout.item_program_live_event_large_style1);
      sKeys.put("layout/item_program_live_event_large_style1_0", com.garlavo.app.component.R.layout.item_program_live_event_large_style1);
      // The search layout has its own layout id and a single default-folder key, unlike the two
      // large-event styles around it, which each have two keys.
      sKeys.put("layout/item_program_live_event_large_style1_search_0", com.garlavo.app.component.R.layout.item_program_live_event_large_style1_search);
      sKeys.put("layout-sw640dp/item_program_live_event_large_style2_0", com.garlavo.app.component.R.layout.item_program_live_event_large_style2);
      sKeys.put("layout/item_program_live_event_large_style2_0", com.garlavo.app.component.R.layout.item_program_live_event_large_style2);
      sKeys.put("layout/item_program_small_0", com.garlavo.app.component.R.layout.item_program_small);
      sKeys.put("layout/item_schedule_event_0", com.garlavo.app.component.R.layout.item_schedule_event);
      sKeys.put("layout/item_schedule_game_0", com.garlavo.app.component.R.layout.item_schedule_game);
      sKeys.put("layout/item_section_content_0", com.garlavo.app.component.R.layout.item_section_content);
      sKeys.put("layout/item_section_style1_0", com.garlavo.app.component.R.layout.item_section_style1);
      // The last four keys give both sub-category styles two tags each, matching the sw640dp
      // checks in the last two switch cases.
      sKeys.put("layout-sw640dp/item_sub_category_style1_0", com.garlavo.app.component.R.layout.item_sub_category_style1);
      sKeys.put("layout/item_sub_category_style1_0", com.garlavo.app.component.R.layout.item_sub_category_style1);
      sKeys.put("layout-sw640dp/item_sub_category_style2_0", com.garlavo.app.component.R.layout.item_sub_category_style2);
      sKeys.put("layout/item_sub_category_style2_0", com.garlavo.app.component.R.layout.item_sub_category_style2);
    }
  }
}
