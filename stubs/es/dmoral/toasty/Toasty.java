// Replacement (stubs/) for the Toasty library, which no registry serves: toasts whose colour
// tells their kind apart.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        return make(context, message, Color.parseColor("#353A3E"));
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Color.parseColor("#3F51B5"));
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Color.parseColor("#388E3C"));
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Color.parseColor("#D50000"));
    }

    /**
     * Unlike Toasty, whose info, success and error toasts carry an icon, this stub shows only
     * white text on a coloured box.
     */
    @SuppressWarnings("deprecation")
    private static Toast make(Context context, CharSequence message, int color) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        toast.setView(text);
        return toast;
    }
}
