package callbacks;

import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.IntroActivity;
import com.welvinia.channelapp.SupportStatus;

import java.util.function.Function;

/**
 * A support status -> the first screen: the category list for a supporter, else the intro.
 */
public final class RouteLookup implements Function {
    public static final RouteLookup INSTANCE = new RouteLookup();

    @Override
    public Object apply(Object input) {
        return ((SupportStatus) input).supporter ? CategoryListActivity.class : IntroActivity.class;
    }
}
