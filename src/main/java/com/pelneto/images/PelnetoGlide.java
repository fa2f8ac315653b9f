package com.pelneto.images;

import android.content.Context;

import com.bumptech.glide.load.engine.e0.n;
import com.bumptech.glide.load.engine.f0.k_2;
import com.bumptech.glide.load.engine.f0.l;
import com.bumptech.glide.load.engine.y;
import com.bumptech.glide.load.q.C;
import com.bumptech.glide.load.r.f.w;
import com.bumptech.glide.m;
import com.bumptech.glide.y.j_2;
import com.pelneto.data.Post;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.executors.HttpClient;

import java.io.InputStream;

public class PelnetoGlide extends com.bumptech.glide.w.a {

    @Override
    public void a(Context context, com.bumptech.glide.g_2 builder) {
        // PREFER_RGB_565 asks for 2-byte-per-pixel bitmaps with no alpha, instead of 4-byte
        // ARGB_8888.
        j_2 requestOptions = (j_2) new j_2()
                .a(w.a)
                .a(com.bumptech.glide.load.b.PREFER_RGB_565)
                .a(y.c)
                .b(true);
        builder.a(requestOptions);
        DeviceInfo.getInstance().isDisabled();
        // Computed in int, then widened to long: 10 * 1024 * 1024 = 10,485,760. Sizes above
        // Integer.MAX_VALUE would overflow before the widening.
        long tenMegaBytes = 10 * 1024 * 1024;
        builder.a(new l(tenMegaBytes));
        builder.a(new n(tenMegaBytes));
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.a(new k_2(context, 50 * 1024 * 1024));
    }

    @Override
    public void a(Context context, com.bumptech.glide.d_2 glide, m registry) {

        // Both registrations share one try, so if the first throws, the second is skipped and the
        // error is only printed.
        try {
            com.bumptech.glide.integration.okhttp3.c_2 factory =
                    new com.bumptech.glide.integration.okhttp3.c_2(HttpClient.getClient());
            glide.g().b(C.class, InputStream.class, factory);

            glide.g().a(Post.class, InputStream.class, new StoryThumbnailLoaderFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean a() {
        return false;
    }

}
