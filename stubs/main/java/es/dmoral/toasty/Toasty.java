/*
 * Stand-in for the Toasty library (com.github.GrenderG:Toasty), which no registry here serves:
 * only the members this app calls. A plain Android toast.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
