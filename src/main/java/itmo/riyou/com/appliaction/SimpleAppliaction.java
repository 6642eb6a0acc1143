package itmo.riyou.com.appliaction;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.modelbase.BaseResp;

import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.CommandHelper;

/**
 * The application. It holds the state the screens share: the logged-in user (null when logged
 * out), the selected home tab and the last WeChat answer.
 */
public class SimpleAppliaction extends Application {
    private static SimpleAppliaction instance;

    public static UserModel userModel;
    /** Index of the home tab that is shown. */
    public static int current = 0;
    /** Last answer WXEntryActivity received from WeChat. */
    public static BaseResp resp;

    public static SimpleAppliaction getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommandHelper.SetContext(this);
        // PhotoUtil shows images and the settings clear its caches through the one image loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
