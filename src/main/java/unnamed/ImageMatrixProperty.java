/*
 * Exposes an ImageView's image matrix as an animatable property, reading it through a single
 * reused Matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property {
    public final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public Object get(Object obj) {
        ImageView imageView = (ImageView) obj;
        // get returns the same Matrix object each time, so its values change on the next call.
        this.matrix.set(imageView.getImageMatrix());
        return this.matrix;
    }

    @Override
    public void set(Object obj, Object matrix2) {
        ((ImageView) obj).setImageMatrix((Matrix) matrix2);
    }
}
