package com.norrolio.l4_clean.index;

import android.content.Intent;

import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.MainActivity;

import org.junit.Before;

/** What the index and find tests share: the main screen as the splash opens it. */
public abstract class TabTest extends AppTest {

    @Before
    public void indexPage() {
        // what the splash fetches before it opens the main screen
        AppHolder.getInstance().setIndexPage(JsonHelper.from(await(API.getInstance(L4ApiService.class).indexPage())));
    }

    /** The main screen as the splash opens it, on its first tab (index) or on the find tab. */
    protected MainActivity main(boolean findTab) {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        idle();
        if (findTab) {
            click(main.findViewById(R.id.tab_find));
        }
        return main;
    }
}
