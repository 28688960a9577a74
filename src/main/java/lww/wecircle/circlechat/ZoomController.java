/*
 * Declares the zoom and tap controls an image view offers: scale limits and the current scale,
 * zooming to a scale around a focal point, and turning zoom on or off. It also covers the scale
 * type, parent touch interception at the edges, the displayed rectangle, and listeners that reuse
 * PhotoViewAttacher's callback types. It holds no behaviour of its own; implementers supply all of
 * it.
 */
package lww.wecircle.circlechat;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public interface ZoomController{
	public void setMaxScale(float maxScale);

	public void setMinScale(float minScale);

	public void setMidScale(float midScale);

	public float getScale();

	public float getMaxScale();

	public float getMinScale();

	public float getMidScale();

	public void zoomTo(float scale, float focalX, float focalY);

	public boolean isZoomable();

	public void setZoomable(boolean zoomable);

	public void setOnLongClickListener(View.OnLongClickListener listener);

	public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

	public ImageView.ScaleType getScaleType();

	public void setScaleType(ImageView.ScaleType scaleType);

	public void setAllowParentInterceptOnEdge(boolean allowParentIntercept);

	public RectF getDisplayRect();
}
