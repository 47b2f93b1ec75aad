package in.quavario.quizathon.india;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;

public class CropActivity extends BaseActivity {

    Uri uri;
    private ImageView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        resultView = (ImageView) findViewById(R.id.result_image);
        // The "path" extra must be present and hold a URI string; cropping starts at once, so this
        // activity never shows its own picker.
        String path = getIntent().getExtras().getString("path");
        uri = Uri.parse(path);
        // Recreated (e.g. rotated), the crop screen started before is still open.
        if (savedInstanceState == null) {
            beginCrop(uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick (Crop.REQUEST_PICK) carries a new source URI in its data, which is sent
        // straight into another crop.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same fixed cache file, so any earlier output is deleted first.
        File file = new File(getCacheDir(), "cropped");
        if (file.exists()) {
            file.delete();
            file = new File(getCacheDir(), "cropped");
        }
        Uri destination = Uri.fromFile(file);
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            // The caller reads the cropped image URI as a string under the key "croopeduri", so
            // that exact key must be kept.
            bundle.putString("croopeduri", Crop.getOutput(result).toString());
            Intent mIntent =new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK,mIntent);
            finish();
        } else {
            // A crop error shows its message; on an error or a cancel the caller gets no picture.
            if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
