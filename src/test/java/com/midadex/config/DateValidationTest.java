/*
 * Checks ComponentRegistry.InputValidator.isValidDate with a plain Application, so no app start-up
 * runs. Dates must be year-month-day and real calendar dates.
 */
package com.midadex.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date check every report's date range goes through (ComponentRegistry.InputValidator). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateValidationTest {

    @Test
    public void acceptsCalendarDatesWrittenYearMonthDay() {
        assertTrue(ComponentRegistry.InputValidator.isValidDate("2026-12-15"));
        // A one-digit month is accepted, and the 29th of February passes in a leap year.
        assertTrue(ComponentRegistry.InputValidator.isValidDate("2024-2-29"));
    }

    @Test
    public void rejectsDaysTheMonthLacksAndOtherShapes() {
        assertFalse(ComponentRegistry.InputValidator.isValidDate("2026-04-31"));
        // The 31st of April and the 29th of February in a non-leap year are refused, as is a date
        // written day first.
        assertFalse(ComponentRegistry.InputValidator.isValidDate("2023-02-29"));
        assertFalse(ComponentRegistry.InputValidator.isValidDate("15-12-2026"));
    }
}
