package com.obrilor.sdk.internal.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with a given typeface while keeping the style already on
 * the paint.
 */
public class TypefaceSpan	extends MetricAffectingSpan implements ParcelableSpan {
	public Typeface typeface;

	/**
	 * Constructor using given typeface.
	 *
	 * @param typeface Typeface
	 */

	public TypefaceSpan(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public int getSpanTypeId() {
		// Span type id outside the framework's range, so the framework leaves this span out of a
		// parcel; writeToParcel writes nothing, so the typeface is not carried across a parcel.
		return -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	// The framework's own forms of the two calls above (android.text.TextUtils calls these).
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}

	public static void applyTypeface(Paint paint, Typeface tf) {
		int oldStyle;

		Typeface old = paint.getTypeface();
		if (old == null) {
			oldStyle = 0;
		} else {
			oldStyle = old.getStyle();
		}

		Typeface font = Typeface.create(tf, oldStyle);
		// Style bits the new font lacks are faked: bold through fake-bold, italic through a -0.25
		// skew.
		int fake = oldStyle & ~font.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(font);
	}
}
