/*
 * Checks the album query, the photo query and photo loading with real JPEG files. Each test writes
 * files into the camera folder and a sibling "Trip" folder and registers them as rows of a test
 * media provider. It then calls a static JavaUtils method and awaits the named NativeGame call,
 * whose arguments carry the result. setUp clears earlier calls, starts the activity and installs
 * the provider before any test asks for albums or photos.
 */
package com.tencent.HappyRoom.utils.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.utils.JavaUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.game.NativeGame;

/** Albums, photos and photo loading, asked for as the game asks through JavaUtils. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	private TestMediaProvider media;
	private File camera;
	private File trip;

	@Before
	public void setUp() throws Exception {
		// Drops calls recorded by earlier tests, so each await sees only this test's answers.
		NativeGame.clear();
		Robolectric.buildActivity(HRActivity.class).setup();
		// Registers the provider under the "media" authority, so the media queries JavaUtils makes
		// are answered from its table.
		media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
		// The camera folder JavaUtils took from external storage when it was loaded.
		Field cameraPath = JavaUtils.class.getDeclaredField("CAMERA_PATH");
		cameraPath.setAccessible(true);
		camera = new File((String) cameraPath.get(null));
		// Two folder levels above the camera folder, so the trip album sits beside the camera tree
		// in the same storage.
		trip = new File(camera.getParentFile().getParentFile(), "Pictures/Trip");
	}

	/**
	 * Writes a blank RGB JPEG of the given size and sets its modified time in milliseconds; the
	 * provider stores that time in seconds, so 3000000 ms becomes 3000.
	 */
	static File writeJpeg(File dir, String name, int width, int height, long modified) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void albumsComeCameraFirstWithCoverAndCount() throws Exception {
		media.add(writeJpeg(camera, "a.jpg", 40, 20, 1000000L), 0, 0);
		media.add(writeJpeg(trip, "b.jpg", 40, 20, 2000000L), 0, 0);
		File newest = writeJpeg(trip, "c.jpg", 40, 20, 3000000L);
		long newestId = media.add(newest, 0, 0);

		// The camera album comes first even though its only photo is the oldest; the trip album's
		// cover is c.jpg, the newest file at 3000000 ms.
		JavaUtils.getAlbums();
		NativeGame.Call call = NativeGame.await("setAlbumResult", 5000);
		assertEquals(true, call.arg(0));
		ArrayList<BucketInfo> albums = (ArrayList<BucketInfo>) call.arg(1);
		assertEquals(2, albums.size());
		assertEquals("Camera", albums.get(0).getName());
		assertEquals(1, albums.get(0).getImageCount());
		BucketInfo tripAlbum = albums.get(1);
		assertEquals("Trip", tripAlbum.getName());
		assertEquals(2, tripAlbum.getImageCount());
		assertEquals(newest.getPath(), tripAlbum.getCover());
		assertEquals(newestId, tripAlbum.getCoverId());
	}

	@Test
	public void photosCarryPathSizeAndPlace() throws Exception {
		File placed = writeJpeg(trip, "b.jpg", 40, 20, 2000000L);
		File plain = writeJpeg(trip, "c.jpg", 60, 20, 3000000L);
		long placedId = media.add(placed, 22.5, 114.25);
		media.add(plain, 0, 0);
		media.add(writeJpeg(camera, "a.jpg", 40, 20, 1000000L), 0, 0);

		// The album key is built the way the provider builds bucket_id: the hash of the lowercased
		// folder path, as a decimal string.
		JavaUtils.getPhotos(String.valueOf(trip.getPath().toLowerCase().hashCode()));
		NativeGame.Call call = NativeGame.await("setPhotoResult", 5000);
		assertEquals(true, call.arg(0));
		ArrayList<PicFileStruct> photos = (ArrayList<PicFileStruct>) call.arg(1);
		assertEquals(2, photos.size());
		// Photos come newest first, c.jpg (3000000 ms) before b.jpg (2000000 ms), and only the
		// trip folder's two files are returned; a row at latitude and longitude 0 carries no GPS
		// info.
		assertEquals(plain.getPath(), photos.get(0).getFilePath());
		assertEquals(plain.length(), photos.get(0).mSize);
		assertNull(photos.get(0).getGpsInfo());
		PicFileStruct photo = photos.get(1);
		assertEquals(placed.getPath(), photo.getFilePath());
		assertEquals(placed.length(), photo.mSize);
		assertEquals(placedId, photo.getId());
		assertEquals(114.25, photo.getGpsInfo().mLng, 0.001);
		assertEquals(22.5, photo.getGpsInfo().mLat, 0.001);
	}

	@Test
	public void loadedPhotoIsTurnedByItsExifOnce() throws Exception {
		File file = writeJpeg(camera, "a.jpg", 40, 20, 1000000L);
		ExifInterface exif = new ExifInterface(file.getPath());
		// Marks the 40×20 image as turned 90 degrees, so a correct load is 20 wide and 40 high;
		// turning it a second time would bring back 40×20.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		long id = media.add(file, 0, 0);

		// Both the thumbnail load and the full load must apply the turn; clearing before each pass
		// keeps the await from picking up the previous pass's call.
		for (boolean thumbnail : new boolean[] {true, false}) {
			NativeGame.clear();
			JavaUtils.loadPhoto(file.getPath(), id, 20, 20, thumbnail, false);
			NativeGame.Call call = NativeGame.await("setPhotoLoadedResult", 5000);
			assertEquals(true, call.arg(0));
			assertEquals(thumbnail, call.arg(1));
			assertEquals(file.getPath(), call.arg(2));
			assertEquals(id, call.arg(3));
			byte[] data = (byte[]) call.arg(4);
			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
			assertEquals(20, decoded.getWidth());
			assertEquals(40, decoded.getHeight());
			assertEquals(20, call.arg(5));
			assertEquals(40, call.arg(6));
		}
	}

	@Test
	public void emptyMediaStoreGivesEmptyResults() {
		// With no rows, both queries answer false with an empty list, and getPhotos accepts a null
		// album key.
		JavaUtils.getAlbums();
		NativeGame.Call albums = NativeGame.await("setAlbumResult", 5000);
		assertFalse((Boolean) albums.arg(0));
		assertTrue(((ArrayList) albums.arg(1)).isEmpty());

		JavaUtils.getPhotos(null);
		NativeGame.Call photos = NativeGame.await("setPhotoResult", 5000);
		assertFalse((Boolean) photos.arg(0));
		assertTrue(((ArrayList) photos.arg(1)).isEmpty());
	}
}
