/*
 * Maps layout resource IDs and root-view tags to generated binding classes for six layouts.
 * getDataBinder turns a layout ID into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks that the root view's tag is the expected "layout/<name>_0" string, and builds the
 * matching binding. getLayoutId works the other way, from tag to resource ID, through
 * InnerLayoutIdLookup. convertBrIdToString reads from InnerBrLookup, and collectDependencies adds
 * the base adapters mapper so its layouts are also resolved.
 */
package com.talbetix.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbetix.app.databinding.ActivityGetVerifyBindingImpl;
import com.talbetix.app.databinding.BottomSheetAboutWorkStreamBindingImpl;
import com.talbetix.app.databinding.ListViewBottomSheetFragmentBindingImpl;
import com.talbetix.app.databinding.SimpleTextViewItemBindingImpl;
import com.talbetix.app.databinding.SkillSelectionBottomSheetBindingImpl;
import com.talbetix.app.databinding.VerifiedBottomsheetFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYGETVERIFY = 1;

  private static final int LAYOUT_BOTTOMSHEETABOUTWORKSTREAM = 2;

  private static final int LAYOUT_LISTVIEWBOTTOMSHEETFRAGMENT = 3;

  private static final int LAYOUT_SIMPLETEXTVIEWITEM = 4;

  private static final int LAYOUT_SKILLSELECTIONBOTTOMSHEET = 5;

  private static final int LAYOUT_VERIFIEDBOTTOMSHEETFRAGMENT = 6;

  /**
   * Keys are R.layout IDs and values are the local constants above; the initial capacity of 6
   * matches the six puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.activity_get_verify, LAYOUT_ACTIVITYGETVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.bottom_sheet_about_work_stream, LAYOUT_BOTTOMSHEETABOUTWORKSTREAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.list_view_bottom_sheet_fragment, LAYOUT_LISTVIEWBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.simple_text_view_item, LAYOUT_SIMPLETEXTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.skill_selection_bottom_sheet, LAYOUT_SKILLSELECTIONBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talbetix.app.R.layout.verified_bottomsheet_fragment, LAYOUT_VERIFIEDBOTTOMSHEETFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, skips the tag check and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGETVERIFY: {
          // Only the "_0" tag is accepted; any other tag on a known layout throws
          // IllegalArgumentException naming the layout and the tag received. Example:
          // activity_get_verify maps to 1, the tag "layout/activity_get_verify_0" matches, and an
          // ActivityGetVerifyBindingImpl is returned.
          if ("layout/activity_get_verify_0".equals(tag)) {
            return new ActivityGetVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETABOUTWORKSTREAM: {
          if ("layout/bottom_sheet_about_work_stream_0".equals(tag)) {
            return new BottomSheetAboutWorkStreamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_about_work_stream is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWBOTTOMSHEETFRAGMENT: {
          if ("layout/list_view_bottom_sheet_fragment_0".equals(tag)) {
            return new ListViewBottomSheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_view_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTVIEWITEM: {
          if ("layout/simple_text_view_item_0".equals(tag)) {
            return new SimpleTextViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_text_view_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SKILLSELECTIONBOTTOMSHEET: {
          if ("layout/skill_selection_bottom_sheet_0".equals(tag)) {
            return new SkillSelectionBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for skill_selection_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_VERIFIEDBOTTOMSHEETFRAGMENT: {
          if ("layout/verified_bottomsheet_fragment_0".equals(tag)) {
            return new VerifiedBottomsheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for verified_bottomsheet_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked: for a known layout a missing tag throws, and otherwise the
      // method still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The array has one entry, so only index 0 ("_all") returns a string; negative or larger IDs
    // return null.
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[localId];
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"};
  }

  /**
   * Holds the reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that
   * getDataBinder compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_get_verify_0", com.talbetix.app.R.layout.activity_get_verify);
      sKeys.put("layout/bottom_sheet_about_work_stream_0", com.talbetix.app.R.layout.bottom_sheet_about_work_stream);
      sKeys.put("layout/list_view_bottom_sheet_fragment_0", com.talbetix.app.R.layout.list_view_bottom_sheet_fragment);
      sKeys.put("layout/simple_text_view_item_0", com.talbetix.app.R.layout.simple_text_view_item);
      sKeys.put("layout/skill_selection_bottom_sheet_0", com.talbetix.app.R.layout.skill_selection_bottom_sheet);
      sKeys.put("layout/verified_bottomsheet_fragment_0", com.talbetix.app.R.layout.verified_bottomsheet_fragment);
    }
  }
}
