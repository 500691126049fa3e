/*
 * Shows an image on a transparent background and plays the alarmclock raw sound through the shared
 * AudioPlayer from onStart until the fragment is destroyed. Tapping ivEnter closes the dialog.
 */
package com.weldanex.features.core.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.util.media.AudioPlayer

class HealthDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clearing the window background removes the default dialog frame, so only the layout's
        // own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_health_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivEnter).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment becomes visible again, so playback is requested
        // again after a return from the background.
        AudioPlayer.getInstance().playRaw(R.raw.alarmclock, true, false)
    }

    override fun onDestroy() {
        // Stopping happens in onDestroy and not in onStop, so the sound goes on while the fragment
        // is only stopped.
        super.onDestroy()
        AudioPlayer.getInstance().stop()
    }
}
