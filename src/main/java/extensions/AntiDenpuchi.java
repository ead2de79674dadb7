/*
 * Reads a file path and an interval in minutes from system properties, then starts a timer that
 * writes the current local time to that file right away and again after each interval. The task
 * and the event listener share the timer field, and either can cancel it: the task does so when
 * the file cannot be created, and the listener does so on system event id 1.
 */
package extensions;

import dareka.extensions.Extension2;
import dareka.extensions.ExtensionManager;
import dareka.extensions.SystemEventListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定期的に現在時刻をファイルに書き込む拡張プラグイン
 */
public class AntiDenpuchi implements Extension2 {
    private Timer timer;

    @Override
    public void registerExtensions(ExtensionManager manager) {
        String path = System.getProperty("antiDenpuchiFilePath");
        String accessIntervalString = System.getProperty("antiDenpuchiAccessInterval");
        // A missing, unparsable, zero, negative or too-large value falls back to 5 minutes.
        long accessInterval;
        try {
            accessInterval = Long.parseLong(accessIntervalString);
            // At this upper bound, 153722867280912 × 60000 ms still fits in a long, so the period
            // computed below cannot overflow.
            if (accessInterval < 1 || accessInterval > 153722867280912L) {
                accessInterval = 5L;
            }
        } catch (NumberFormatException nfe) {
            accessInterval = 5L;
        }


        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                File file = new File(path);
                // If creation returns false or throws, the timer is cancelled and no later runs
                // happen.
                if (!file.exists()) {
                    try {
                        if (!file.createNewFile()) {
                            timer.cancel();
                            return;
                        }
                    } catch (IOException ex) {
                        timer.cancel();
                        return;
                    }
                }
                if (file.canWrite()) {
                    // FileWriter truncates the file, so it holds only the latest timestamp; write
                    // errors are ignored and retried on the next run.
                    try (FileWriter fw = new FileWriter(file)) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                        fw.write(sdf.format(cal.getTime()));
                    } catch (IOException ex) {
                    }
                }
            }
        };
        // The timer is assigned before scheduling, so the task and listener cancel this instance.
        timer = new Timer();
        // The first run has no delay; an interval of 5 gives a period of 300000 ms.
        timer.schedule(task, 0, accessInterval * 60 * 1000L);
        manager.registerEventListener(new AntiDenpuchiListener());
    }

    @Override
    public String getVersionString() {
        return "AntiDenpuchi v1";
    }

    private class AntiDenpuchiListener implements SystemEventListener {
        @Override
        public int onSystemEvent(int id, EventSource source) {
            // イベントID 1 でタイマーを止める
            if (id == 1) {
                timer.cancel();
            }
            // Returns 0 for every event, including id 1.
            return 0;
        }
    }
}
