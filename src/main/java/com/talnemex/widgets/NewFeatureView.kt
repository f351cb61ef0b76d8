/*
 * Inflates the new-feature layout and fills its image, title and description from the view's XML
 * attributes, recycling the typed array even if reading them fails.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R

class NewFeatureView : ConstraintLayout {

    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributes) {
        inflateAndAttach(R.layout.new_feature)

        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.NewFeatureView, defStyleAttr, 0)
        try {
            // -1 marks an absent image attribute, leaving the layout's own image untouched.
            val imageId = typedArray.getResourceId(R.styleable.NewFeatureView_image, -1)
            if (imageId != -1) {
                findViewById<ImageView>(R.id.feature_image)?.setImageResource(imageId)
            }

            // An absent title or description gives null, which clears that text view.
            findViewById<TextView>(R.id.feature_title)?.text = typedArray.getText(R.styleable.NewFeatureView_title)
            findViewById<TextView>(R.id.feature_description)?.text = typedArray.getText(R.styleable.NewFeatureView_description)
        } finally {
            typedArray.recycle()
        }
    }
}
