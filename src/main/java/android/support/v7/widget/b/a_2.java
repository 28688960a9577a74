/*
 * Sends each two-int update callback of c_2.b_2 to a differently lettered method of the wrapped
 * RecyclerView.a_2: a goes to c, b to d, c to b and d to a, with both ints passed through
 * unchanged.
 */
package android.support.v7.widget.b;

import android.support.v7.a.c_2;
import android.support.v7.widget.RecyclerView;

// Forwards each update callback to the wrapped adapter
public abstract class a_2<T2> extends c_2.b_2<T2> {

	final RecyclerView.a_2 a;

	public a_2(RecyclerView.a_2 adapter) {
		this.a = adapter;
	}

	@Override
	public void a(int first, int second) {
		this.a.c(first, second);
	}

	@Override
	public void b(int first, int second) {
		this.a.d(first, second);
	}

	@Override
	public void c(int first, int second) {
		this.a.b(first, second);
	}

	@Override
	public void d(int first, int second) {
		this.a.a(first, second);
	}
}
