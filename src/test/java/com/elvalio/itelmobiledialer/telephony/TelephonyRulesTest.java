package com.elvalio.itelmobiledialer.telephony;

import static org.junit.Assert.assertEquals;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the access number job rests on. */
@RunWith(RobolectricTestRunner.class)
public class TelephonyRulesTest {

    @Test
    public void provisionedAccessNumberFormsAreRead() {
        String all = RuntimeEnvironment.getApplication().getString(R.string.all);
        assertEquals("AccessNumber{country='Bangladesh', state='Dhaka', city='" + all + "', number='09610001001', isEnable=true}",
                AccessNumber.get("09610001001;Dhaka;Bangladesh;1").toString());
        assertEquals("AccessNumber{country='Bangladesh', state='Dhaka', city='Gulshan', number='09610001001', isEnable=false}",
                AccessNumber.get("09610001001:Gulshan:Dhaka:Bangladesh:0").toString());
        assertEquals("AccessNumber{country='" + all + "', state='" + all + "', city='" + all + "', number='09610001001', isEnable=true}",
                AccessNumber.get("09610001001;x;1").toString());
        assertEquals("AccessNumber{country='" + all + "', state='" + all + "', city='" + all + "', number='', isEnable=false}",
                AccessNumber.get("09610001001;Dhaka").toString());
    }
}
