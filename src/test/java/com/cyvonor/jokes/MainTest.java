package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.controller.Main;

import org.junit.Test;

public class MainTest extends Harness {
    @Test
    public void startShowsFirstPageOfArchive() throws Exception {
        Main main = startMain().get();
        assertEquals("1/3248", text(main, R.id.seek_text));
        assertEquals("      第1则老师问小明：“你长大想干什么？”小明说：“我想当医生。”老师问为什么，小明说：“因为医生的字谁也看不懂，写作业不会被批评。”",
                text(main, R.id.joke_content));
    }
}
