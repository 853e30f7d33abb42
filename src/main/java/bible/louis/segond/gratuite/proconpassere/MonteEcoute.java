package bible.louis.segond.gratuite.proconpassere;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's verse text view of the verse-image screen (id fappelesAinsi):
 * a plain TextView used from XML.
 */
public class MonteEcoute extends AppCompatTextView {

    public MonteEcoute(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonteEcoute(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
