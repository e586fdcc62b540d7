/*
 * Wraps the wave_panel layout: a RelativeLayout root with a TextView, a LinearLayout, a Button, a
 * RelativeLayout and a WaveView. inflate builds the tree and bind finds each child by id in order.
 * The first null stops the chain with a NullPointerException naming that id. The class offers no
 * getRoot, so the root is held only in a private field.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ou.wordtree.managers.speech.wave.WaveView;

public final class WavePanelBinding {

	/**
	 * RelativeLayout root received by bind.
	 */
	private final RelativeLayout indicator;

	public final TextView titleView;

	public final LinearLayout contentLayout;

	public final Button actionButton;

	public final RelativeLayout controlLayout;

	public final WaveView waveView;

	private WavePanelBinding(
			RelativeLayout indicator,
			TextView titleView,
			LinearLayout contentLayout,
			Button actionButton,
			RelativeLayout controlLayout,
			WaveView waveView) {
		this.indicator = indicator;
		this.titleView = titleView;
		this.contentLayout = contentLayout;
		this.actionButton = actionButton;
		this.controlLayout = controlLayout;
		this.waveView = waveView;
	}

	/**
	 * Searches textView, innerLayout, buttonOne, control_layout, then waveView. A missing
	 * control_layout, for instance, leaves i at R.id.control_layout, and waveView is never
	 * searched.
	 */
	public static WavePanelBinding bind(View rootView) {
		// titleView is filled from id textView, and contentLayout below is filled from
		// innerLayout.
		int i = R.id.textView;
		TextView titleView = ViewBindings.findChildViewById(rootView, R.id.textView);
		if (titleView != null) {
			i = R.id.innerLayout;
			LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.innerLayout);
			if (contentLayout != null) {
				// actionButton comes from id buttonOne.
				i = R.id.buttonOne;
				Button actionButton = ViewBindings.findChildViewById(rootView, R.id.buttonOne);
				if (actionButton != null) {
					i = R.id.control_layout;
					RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, R.id.control_layout);
					if (controlLayout != null) {
						i = R.id.waveView;
						WaveView waveView = ViewBindings.findChildViewById(rootView, R.id.waveView);
						if (waveView != null) {
							// A root that is not a RelativeLayout throws ClassCastException here
							// after all five lookups have succeeded.
							return new WavePanelBinding((RelativeLayout) rootView, titleView, contentLayout, actionButton, controlLayout, waveView);
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null. The message uses the resource name of the id
		// left in i.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * Inflates without attaching, so the parent only sets layout params. parent must be non-null
	 * when attachToParent is true, because addView is then called on it.
	 */
	public static WavePanelBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.wave_panel, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
