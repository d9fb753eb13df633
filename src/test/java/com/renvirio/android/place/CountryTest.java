package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirio.android.CountryRecommandActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CountryTest extends PlaceTestBase {

    @Test
    public void choosingTheTravelCountryReloadsTheQuestionsForIt() throws Exception {
        UserInfo user = login("country-chooser", 0, "日本");
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
        NetRequest.sendQuestion(RuntimeEnvironment.getApplication(), user.getId(), "法国",
                "Is the Louvre open on Tuesdays?", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TitleBar title = (TitleBar) main.findViewById(R.id.titlebar);
        assertEquals("日本", title.getLeftText());

        title.findViewById(R.id.lt_left).performClick();
        CountryRecommandActivity picker = next(main);
        clickRow(list(picker, R.id.pd_list), "法国");

        assertTrue(picker.isFinishing());
        assertEquals("法国", LoginUser.getCountry(main).getCountryNameCn());
        waitFor(() -> "法国".equals(title.getLeftText()));
        rowView(list(main, R.id.pd_list), "Is the Louvre open on Tuesdays?");
    }
}
