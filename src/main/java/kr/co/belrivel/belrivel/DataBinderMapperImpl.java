/*
 * Connects this app's layout resources to their data binding classes. A layout resource id is
 * first turned into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * then checks that the root view's tag equals the expected "layout/<name>_0" string before
 * constructing the binding. getLayoutId goes the other way, from tag to resource id. Unknown
 * layouts give null or 0, and collectDependencies adds the base-adapters mapper.
 */
package kr.co.belrivel.belrivel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.belrivel.belrivel.databinding.ActivityIntroBindingImpl;
import kr.co.belrivel.belrivel.databinding.ActivityMainBindingImpl;
import kr.co.belrivel.belrivel.databinding.ActivityPushPopupBindingImpl;
import kr.co.belrivel.belrivel.databinding.ActivitySettingBindingImpl;
import kr.co.belrivel.belrivel.databinding.ActivityShoppingalarmBindingImpl;
import kr.co.belrivel.belrivel.databinding.FragmentAlarmDetailBindingImpl;
import kr.co.belrivel.belrivel.databinding.ItemAlarmBindingImpl;
import kr.co.belrivel.belrivel.databinding.LayoutBottomBindingImpl;
import kr.co.belrivel.belrivel.databinding.LayoutLoadingBindingImpl;
import kr.co.belrivel.belrivel.databinding.LayoutMoreMenuBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYINTRO = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYPUSHPOPUP = 3;

  private static final int LAYOUT_ACTIVITYSETTING = 4;

  private static final int LAYOUT_ACTIVITYSHOPPINGALARM = 5;

  private static final int LAYOUT_FRAGMENTALARMDETAIL = 6;

  private static final int LAYOUT_ITEMALARM = 7;

  private static final int LAYOUT_LAYOUTBOTTOM = 8;

  private static final int LAYOUT_LAYOUTLOADING = 9;

  private static final int LAYOUT_LAYOUTMOREMENU = 10;

  /**
   * Sized for the ten layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.activity_push_popup, LAYOUT_ACTIVITYPUSHPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.activity_shoppingalarm, LAYOUT_ACTIVITYSHOPPINGALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.fragment_alarm_detail, LAYOUT_FRAGMENTALARMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.item_alarm, LAYOUT_ITEMALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.layout_bottom, LAYOUT_LAYOUTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.layout_loading, LAYOUT_LAYOUTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.belrivel.belrivel.R.layout.layout_more_menu, LAYOUT_LAYOUTMOREMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout not in the table gives 0, skips the switch and returns null, meaning this mapper
    // has no binding for it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag raises RuntimeException; a tag that is present but different from the
      // expected string raises IllegalArgumentException naming the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINTRO: {
          if ("layout/activity_intro_0".equals(tag)) {
            return new ActivityIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUSHPOPUP: {
          if ("layout/activity_push_popup_0".equals(tag)) {
            return new ActivityPushPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOPPINGALARM: {
          if ("layout/activity_shoppingalarm_0".equals(tag)) {
            return new ActivityShoppingalarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoppingalarm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALARMDETAIL: {
          if ("layout/fragment_alarm_detail_0".equals(tag)) {
            return new FragmentAlarmDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alarm_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALARM: {
          if ("layout/item_alarm_0".equals(tag)) {
            return new ItemAlarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOTTOM: {
          if ("layout/layout_bottom_0".equals(tag)) {
            return new LayoutBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            // This layout's binding only has an array constructor, so the single root view is
            // wrapped in a one-element array.
            return new LayoutLoadingBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOREMENU: {
          if ("layout/layout_more_menu_0".equals(tag)) {
            return new LayoutMoreMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_more_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant: only layout_loading is handled. Other known layouts fall through the
   * switch and return null, as do a null or empty array. The tag is read from the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            return new LayoutLoadingBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to a layout resource id; for example "layout/item_alarm_0"
   * gives R.layout.item_alarm. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; any other id returns null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base-adapters mapper is returned as a dependency so that its bindings are available
    // alongside this module's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds the single binding-id name, "_all", for id 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class LayoutIdLookup {
    /**
     * Ten entries, the exact inverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag string.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_intro_0", kr.co.belrivel.belrivel.R.layout.activity_intro);
      sKeys.put("layout/activity_main_0", kr.co.belrivel.belrivel.R.layout.activity_main);
      sKeys.put("layout/activity_push_popup_0", kr.co.belrivel.belrivel.R.layout.activity_push_popup);
      sKeys.put("layout/activity_setting_0", kr.co.belrivel.belrivel.R.layout.activity_setting);
      sKeys.put("layout/activity_shoppingalarm_0", kr.co.belrivel.belrivel.R.layout.activity_shoppingalarm);
      sKeys.put("layout/fragment_alarm_detail_0", kr.co.belrivel.belrivel.R.layout.fragment_alarm_detail);
      sKeys.put("layout/item_alarm_0", kr.co.belrivel.belrivel.R.layout.item_alarm);
      sKeys.put("layout/layout_bottom_0", kr.co.belrivel.belrivel.R.layout.layout_bottom);
      sKeys.put("layout/layout_loading_0", kr.co.belrivel.belrivel.R.layout.layout_loading);
      sKeys.put("layout/layout_more_menu_0", kr.co.belrivel.belrivel.R.layout.layout_more_menu);
    }
  }
}
