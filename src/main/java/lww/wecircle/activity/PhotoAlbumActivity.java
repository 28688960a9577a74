package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvenex.nearby.R;

import java.io.File;
import java.util.List;

import elvoto.adapter.PhotoAlbumAdapter;
import lww.wecircle.datamodel.PhotoAibumEntity;
import lww.wecircle.utils.MediaHelper;

/**
 * The phone's photo albums (MediaHelper.loadPhotoAlbums, shown by PhotoAlbumAdapter). Tapping one
 * returns RESULT_OK with the album's folder path as "data" (ImageSelectActivity then loads the images
 * under it); going back returns RESULT_CANCELED.
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	private List<PhotoAibumEntity> albums;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoalbum);
		setTitleTextNoColor(getString(R.string.string_MediaHelper_select_photo_form_album), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		albums = MediaHelper.loadPhotoAlbums(this);
		GridView grid = (GridView) findViewById(R.id.photoalbum_gridview);
		grid.setAdapter(new PhotoAlbumAdapter(albums, this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = albums.get(position).getBitList().get(0).getPath();
				Intent data = new Intent();
				data.putExtra("data", new File(path).getParent());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
