/*
 * Part of the dealer backend stand-in (see DealerBackend): the picture uploads that every area shares
 * (view/uploadpic/UpLoadImageHepler, UploadSinglePictureFragment, the staff head photos). An upload is
 * kept in memory and answered with its http URL on this server ("fullimg", "img"), which serves it back.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ImageArea extends Area {

    /** The uploaded pictures; picture n is served at /upload/n.jpg. */
    final List<byte[]> pictures = new ArrayList<byte[]>();

    ImageArea(DealerBackend backend) {
        super(backend);
        route("/czg/v1/uploadimage.ashx", Check.SIGNED, this::upload);
        route("/czg/v1/dealerseller/uploadsellerimg.ashx", this::upload);
        route("/upload/*", Check.NONE, this::picture);
    }

    @Override
    void load(JsonObject records) {
        pictures.clear();
    }

    /** A multipart upload (file field "imagefile" or "imgfile"): its URL on this server. */
    private JsonObject upload(Call call) {
        byte[] file = call.files.containsKey("imagefile") ? call.files.get("imagefile") : call.files.get("imgfile");
        if (file == null || file.length == 0) {
            return refuse(LACK_REQUEST_PARAM, "缺少上传的图片");
        }
        pictures.add(file);
        String url = call.absolute("/upload/" + pictures.size() + ".jpg");
        JsonObject result = new JsonObject();
        result.addProperty("img", url);
        result.addProperty("fullimg", url);
        return ok(result);
    }

    private JsonObject picture(Call call) {
        String name = call.path.substring("/upload/".length()).replace(".jpg", "");
        int n = name.matches("\\d+") ? Integer.parseInt(name) : 0;
        return n < 1 || n > pictures.size() ? null : call.reply("image/jpeg", pictures.get(n - 1));
    }
}
