/*
 * Receives a parsed response array along with an integer id.
 */
package lww.wecircle.response;

import android.util.SparseArray;

public interface ResponseCallback
{
	void onResult(SparseArray<Object> result, int id);
}
