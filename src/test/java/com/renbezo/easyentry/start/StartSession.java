package com.renbezo.easyentry.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's run under Robolectric, driven by the commands that Start reads (see Start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        System.out.print(driver.screen());
        String file = System.getProperty("start.commands");
        BufferedReader in = file != null ? new BufferedReader(new FileReader(file))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click": driver.click(line.substring(6).trim()); break;
                    case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "done": driver.done(words[1]); break;
                    case "menu": driver.menu(line.substring(5).trim()); break;
                    case "back": driver.back(); break;
                    case "wait": Thread.sleep(Long.parseLong(words[1])); driver.settle(); break;
                    case "show": driver.settle(); break;
                    case "quit": return;
                    default: System.out.println("commands: click LABEL | type FIELD TEXT | done FIELD | menu ITEM | back | wait MS | show | quit");
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            System.out.print(driver.screen());
        }
    }
}
