/*
 * Rebuilds CurrencyPreference.SavedState from a Parcel; the untyped Creator methods delegate to
 * typed helpers that return SavedState objects and arrays.
 */
package com.dravator.shoppingliststandalone.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createState(source);
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }

  public CurrencyPreference.SavedState createState(Parcel source) {
    return new CurrencyPreference.SavedState(source);
  }

  public CurrencyPreference.SavedState[] createArray(int size) {
    return new CurrencyPreference.SavedState[size];
  }
}
