/*
 * Checks custom views and simple screens. ScrollingImageView gets a drawable and a 5px speed
 * through a built attribute set, and must repeat that drawable across a 150-pixel width, shifting
 * by the speed between draws only when not created as stopped. The square image in grid_item must
 * be as tall as it is wide. The contact, approval and FAQ screens must show the repository's
 * contacts, a title with an image, and the FAQ string.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.tatamotors.knowledgebits.menugrid.AddressBookEntry;
import com.project.tatamotors.knowledgebits.menugrid.ContactRepository;
import com.project.tatamotors.knowledgebits.srollimageview.ScrollingImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

public class ViewsTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollingImageViewTilesItsDrawableAndScrollsBySpeedOnlyWhenStarted() {
        Context context = RuntimeEnvironment.getApplication();
        // A drawable that differs from column to column, so that a shift shows in the pixels.
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), R.drawable.abc_ic_star_half_black_48dp);
        ScrollingImageView started = new ScrollingImageView(context, attributes(null));
        ScrollingImageView stopped = new ScrollingImageView(context, attributes("stopped"));
        // Two draws of the started view must show the tile first unshifted and then shifted by the
        // 5px speed, while the stopped view shows it unshifted both times.
        assertTiles(tile, draw(started), 0);
        assertTiles(tile, draw(started), 5);
        assertTiles(tile, draw(stopped), 0);
        assertTiles(tile, draw(stopped), 0);
    }

    /**
     * A null state leaves parallax_initialState unset, which this test treats as started; any
     * other value is added as that attribute.
     */
    private static AttributeSet attributes(String initialState) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.parallax_src, "@drawable/abc_ic_star_half_black_48dp")
                .addAttribute(R.attr.parallax_speed, "5px");
        return initialState == null ? builder.build() : builder.addAttribute(R.attr.parallax_initialState, initialState).build();
    }

    private static Bitmap draw(View view) {
        // The width is exactly 150 and the height unspecified, so the view picks its own height,
        // which assertTiles then requires to equal the drawable's height.
        view.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 150, view.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(150, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /**
     * Every drawn pixel must equal the tile pixel shift columns to its right, wrapping at the tile
     * width. For example, with a 48-pixel tile, x = 45 and shift 5 read tile column (45 + 5) % 48
     * = 2.
     */
    private static void assertTiles(Bitmap tile, Bitmap drawn, int shift) {
        assertEquals(tile.getHeight(), drawn.getHeight());
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                assertEquals("pixel " + x + "," + y, tile.getPixel((x + shift) % tile.getWidth(), y), drawn.getPixel(x, y));
            }
        }
    }

    @Test
    public void squareImageViewTakesItsWidthAsHeight() {
        // Inflated without a parent, then measured at an exact 300-pixel width with a free height.
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.grid_item, null);
        item.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View image = item.findViewById(R.id.img);
        // Requiring more than 200 pixels of width rules out a trivially small measure before
        // comparing the height with it.
        assertTrue(image.getMeasuredWidth() > 200);
        assertEquals(image.getMeasuredWidth(), image.getMeasuredHeight());
    }

    @Test
    public void contactApprovalAndFaqScreensShowTheirContent() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView list = ReleaseNotesTest.laidOut(contact, R.id.rvContact);
        // The repository's contacts are fetched with a null argument; the adapter must hold 4
        // entries, and each row's name, contact and region must match the entry at the same index.
        List<AddressBookEntry> contacts = new ContactRepository().getContacts(null);
        assertEquals(4, list.getAdapter().getItemCount());
        for (int row = 0; row < contacts.size(); row++) {
            assertEquals(contacts.get(row).getName(), ReleaseNotesTest.rowText(list, row, R.id.address_book_name));
            assertEquals(contacts.get(row).getContact(), ReleaseNotesTest.rowText(list, row, R.id.contact));
            assertEquals(contacts.get(row).getRegion(), ReleaseNotesTest.rowText(list, row, R.id.region));
        }

        ApprovalActivity approval = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        // The approval screen must set its action bar title and put a drawable into imgApproval.
        assertEquals("Approval Matrix", approval.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) approval.findViewById(R.id.imgApproval)).getDrawable());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals(faq.getString(R.string.faq_text), ((TextView) faq.findViewById(R.id.txtFaq)).getText().toString());
    }
}
