/*
 * Robolectric tests, with no server, of how the model classes read JSON and keep state.
 * ModelFactory turns a recharge list into the subclass of each item's type. UserInfoResult reads a
 * user or an error. LoginUser keeps the user and country in storage and moves them out of older
 * preference stores. AppInfo starts with defaults until setAppInfo replaces them. restart() nulls
 * LoginUser's static caches through reflection and calls init, as a new process would, so every
 * later read has to come from storage.
 */
package com.renvirio.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void createWithRechargesReadsEachRechargeAsTheClassOfItsType() {
        // The goods item with a type of 1 must become a LocalService whose type is SERVICE, with
        // its detail read as well.
        SearchRechargeList list = ModelFactory.getInstance().createWithRecharges("{\"retcode\":\"0\",\"goods\":"
                + "[{\"type\":1,\"id\":\"9\",\"title\":\"Tokyo day\",\"detail\":\"A walk\"}]}",
                SearchRechargeList.class);

        Recharge recharge = list.getList().get(0);
        assertTrue(recharge instanceof LocalService);
        assertEquals(Recharge.RechargeType.SERVICE, recharge.getType());
        assertEquals("Tokyo day", recharge.getTitle());
        assertEquals("A walk", ((LocalService) recharge).getDetail());
    }

    @Test
    public void userInfoResultTakesTheUserFromMessageOrTheError() {
        // On success, retcode is "0" and the user is the object under "message". Its gender "f" is
        // read as FEMALE, and add_money is read as 5.
        UserInfoResult ok = new UserInfoResult("{\"retcode\":\"0\",\"add_money\":5,"
                + "\"message\":{\"id\":\"7\",\"nickname\":\"Li\",\"gender\":\"f\"}}");
        assertTrue(ok.isSuccessful());
        assertEquals("Li", ok.getUserinfo().getNickname());
        assertEquals(Gender.FEMALE, ok.getUserinfo().getGender());
        assertEquals(5, ok.getAddMoney());

        // On failure, "message" is a string, so there is no user and the text becomes the error
        // message.
        UserInfoResult failed = new UserInfoResult("{\"retcode\":\"101\",\"message\":\"wrong code\"}");
        assertFalse(failed.isSuccessful());
        assertNull(failed.getUserinfo());
        assertEquals("wrong code", failed.getMessage());
    }

    @Test
    public void loginUserKeepsUserAndCountryAcrossARestart() throws Exception {
        UserInfo user = new UserInfo();
        user.setId("12");
        user.setNickname("Ann");
        Country country = new Country();
        country.setId(3);
        country.setCountryNameCn("Japan");
        LoginUser.setUser(mContext, user);
        LoginUser.setCountry(mContext, country);

        restart();

        assertTrue(LoginUser.isLogin(mContext));
        assertEquals("12", LoginUser.getId());
        assertEquals("Ann", LoginUser.getUser(mContext).getNickname());
        assertEquals("Japan", LoginUser.getCountry(mContext).getCountryNameCn());

        // Logout clears the user, whose id then reads as "", but keeps the country: its id is
        // still 3 after a restart.
        LoginUser.logout(mContext);
        restart();
        assertFalse(LoginUser.isLogin(mContext));
        assertEquals("", LoginUser.getId());
        assertEquals(3, LoginUser.getCountry(mContext).getId());
    }

    @Test
    public void loginUserMovesTheOldStoreIntoItsOwn() throws Exception {
        // The older stores use their own file names and keys, and the test writes to them
        // directly.
        SharedPreferences oldUser = mContext.getSharedPreferences("userInfoSp", Context.MODE_PRIVATE);
        oldUser.edit().putString("userInfoUid", "42").putString("userInfoSreenName", "Bo").commit();
        SharedPreferences oldCountry = mContext.getSharedPreferences("change_country_sp",
                Context.MODE_PRIVATE);
        oldCountry.edit().putInt("change_country_id", 5).putString("change_country_code", "TH")
                .commit();

        restart();

        assertEquals("42", LoginUser.getId());
        assertEquals("Bo", LoginUser.getUser(mContext).getNickname());
        assertEquals("TH", LoginUser.getCountry(mContext).getCountryCode());
        // After init, both older stores are empty. The second restart still reads "42", so the
        // values were moved into LoginUser's own store and not merely read.
        assertTrue(oldUser.getAll().isEmpty());
        assertTrue(oldCountry.getAll().isEmpty());

        restart();
        assertEquals("42", LoginUser.getId());
    }

    @Test
    public void appInfoKeepsItsDefaultsUntilSetAppInfo() throws Exception {
        // The AppInfo singleton is reset so getInstance builds fresh defaults whatever earlier
        // tests did.
        Field field = AppInfo.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        Country japan = new Country();
        japan.setId(3);
        // The country id 3 is the one the country_tip entry matches below.
        LoginUser.setCountry(mContext, japan);

        AppInfo info = AppInfo.getInstance();
        assertEquals(100, info.getQuestiosnDecMoney());
        assertEquals(200, info.getTranslateDecPoints());
        assertEquals("", info.getCountryTip(japan));

        info.setAppInfo(ModelFactory.getInstance().create("{\"result\":{\"questiosn_dec_money\":300,"
                + "\"country_tip\":[{\"id\":3,\"tip\":\"Visa free\"}]}}", AppInfo.class));

        // Fields in the JSON replace the defaults. translateDecPoints, which the JSON lacks,
        // becomes 0 rather than keeping its default of 200.
        assertEquals(300, info.getQuestiosnDecMoney());
        assertEquals(0, info.getTranslateDecPoints());
        assertEquals("Visa free", info.getCountryTip(japan));
        // setAppInfo broadcasts "home_notify" with the tip of the current country, here "Visa
        // free" for id 3.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("home_notify", last.getAction());
        assertEquals("Visa free", last.getStringExtra("text"));
    }

    private void restart() throws Exception {
        for (String name : new String[] {"sUser", "sCountry"}) {
            Field field = LoginUser.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        LoginUser.init(mContext);
    }
}
