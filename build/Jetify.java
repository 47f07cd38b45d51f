// Build step: rewrites the named AARs in DIR (built on the old support library) to AndroidX,
// into DIR/../aars-jetified, with Google's jetifier-processor (run by exec-maven-plugin).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // args[0] is DIR and every later argument is an AAR file name inside it.
        File dir = new File(args[0]);
        File out = new File(dir.getParentFile(), "aars-jetified");
        out.mkdirs();
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (int i = 1; i < args.length; i++) {
            File in = new File(dir, args[i]);
            File target = new File(out, args[i]);
            // Skips an AAR whose output is at least as new as its input, so a rerun only rewrites
            // changed ones.
            if (!target.exists() || target.lastModified() < in.lastModified()) {
                // One AAR per call, each to the file of the same name in aars-jetified.
                processor.transform2(Collections.singleton(new FileMapping(in, target)), true, false);
            }
        }
    }
}
