/*
 * Paged RecyclerView adapter that renders each WeatherItem as a full-screen card. Each card is a
 * video player whose thumbnail is the item's bitmap, overlaid with day, temperature, location and
 * wind text and a save button. Items are diffed by WeatherDiffCallback. Binding reads the screen
 * size from App and needs the Index screen instance to exist. Any exception during binding hides
 * the card, and only the first row starts its video automatically.
 */
package app.paging;

import android.arch.paging.PagedListAdapter;
import android.support.v7.util.DiffUtil;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.activity.Index;
import com.rennedex.video.JZMediaExo;
import com.rennedex.video.VideoPlayer;
import com.rennedex.view.StrokeTextView;

@SuppressLint("ResourceType")
public class WeatherAdapter extends PagedListAdapter<WeatherItem,WeatherAdapter.WeatherViewHolder>   {

    /**
     * One static callback shared by every adapter instance, so paged list updates all use the same
     * diff rules.
     */
    public static final DiffUtil.ItemCallback<WeatherItem> diffCallback = new WeatherDiffCallback();

    public WeatherAdapter() {
        super(diffCallback);
    }

    /**
     * Views are looked up once per inflated item, using IDs from the item_xinshang_paging layout.
     */
    public static class WeatherViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout columnLayout;
        public StrokeTextView dayText;
        public StrokeTextView tempText;
        public StrokeTextView infoText;
        public StrokeTextView humidityText;
        public ImageButton saveButton;
        public VideoPlayer videoPlayer;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            columnLayout = itemView.findViewById(R.id.column);
            dayText = itemView.findViewById(R.id.text1_1);
            tempText = itemView.findViewById(R.id.text1_2);
            infoText = itemView.findViewById(R.id.text2);
            humidityText = itemView.findViewById(R.id.text3);
            saveButton = itemView.findViewById(R.id.save);
            videoPlayer=itemView.findViewById(R.id.video);
        }
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_xinshang_paging, viewGroup, false);
        return new WeatherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder holder, int position) {
        try{
            // If the Index screen is gone, binding returns before touching any view, so a recycled
            // holder keeps whatever it showed before.
            if(Index.getInstance()==null){
                return;
            }
            int currentWidth=App.getInstance().screenWidth;
            int currentHeight=App.getInstance().screenHeight;
            // PagedList may return null for a placeholder; a null item throws on its first field
            // access and the outer catch hides the card.
            WeatherItem item = getItem(position);

            // Hidden first so that any failure before the last step leaves it hidden; it is made
            // visible only at the end.
            holder.columnLayout.setVisibility(View.GONE);

            // Toast fires only for the first row, and only when its wallpaperId is below zero.
            if(position==0&&item.wallpaperId<0&&Index.getInstance()!=null){
                App.getInstance().showToast(Index.getInstance(),"暂时没有壁纸");
            }

            // A row without a bitmap collapses to zero height and stays hidden. Otherwise the
            // height is reset to wrap_content because holders are reused.
            if (item.bitmap == null) {
                holder.columnLayout.getLayoutParams().height = 0;
                return;
            }else {
                holder.columnLayout.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // A new listener on every bind makes the button act on this item, not the one
            // previously bound to the recycled holder.
            holder.saveButton.setOnClickListener(new WeatherClickListener(this,item));
            // Positions 0 to 2 get a day label (today, tomorrow, the day after). Later rows clear
            // the day label and set only the temperature line. Example: tempMin 12, tempMax 20, weatherText 晴 gives "12-20℃
            // 晴".
            if (position == 0) {
                holder.dayText.setText("今天");
                holder.tempText.setText(item.tempMin + "-" + item.tempMax + "\u2103" + "   " + item.weatherText);
            } else if (position == 1) {
                holder.dayText.setText("明天");
                holder.tempText.setText(item.tempMin + "-" + item.tempMax + "\u2103" + "   " + item.weatherText);
            } else if (position == 2) {
                holder.dayText.setText("后天");
                holder.tempText.setText(item.tempMin + "-" + item.tempMax + "\u2103" + "   " + item.weatherText);
            } else {
                holder.dayText.setText("");
                holder.tempText.setText(item.tempMin + "-" + item.tempMax + "\u2103" + "   " + item.weatherText);
            }
            // Date, city and district joined by two spaces each.
            holder.infoText.setText(item.date + "  " +item.cityName + "  " + item.district);
            // Example: windDirection 东风, windScale 3, humidity 60 gives "东风  风力3级  湿度60%".
            holder.humidityText.setText(item.windDirection + "  风力" + item.windScale + "级  湿度" + item.humidity + "%");

            // This inner catch hides only the player on failure, so the text and button can still
            // be shown.
            try{
                holder.videoPlayer.bottomContainer.setVisibility(View.GONE);
                holder.videoPlayer.loadingProgressBar.setVisibility(View.GONE);
                // The video path ends in the wallpaperId plus .mp4, so wallpaperId 7 requests
                // 7.mp4.
                String src= "http://media.example:51706/weather/video/"+item.wallpaperId+".mp4";
                holder.videoPlayer.setUp(src,"", 0, JZMediaExo.class);
                holder.videoPlayer.textureViewContainer.setOnClickListener(new WeatherVideoListener(src, item));
                // The thumbnail is sized to the full screen with FIT_CENTER, so the bitmap keeps
                // its aspect ratio inside the screen instead of being cropped.
                ViewGroup.LayoutParams videoLayout= holder.videoPlayer.thumbImageView.getLayoutParams();
                videoLayout.width=currentWidth;
                videoLayout.height=currentHeight;
                holder.videoPlayer.thumbImageView.setLayoutParams(videoLayout);
                holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.videoPlayer.thumbImageView.setImageBitmap(item.bitmap);
                holder.videoPlayer.setVisibility(View.VISIBLE);
                // Only the first row starts playback here; every other row only has its player set
                // up.
                if(position==0) {
                    holder.videoPlayer.startVideo();
                }
            }catch (Throwable e){
                holder.videoPlayer.setVisibility(View.GONE);
            }

            // A successful bind dismisses the Index loading dialog if one is set.
            if(Index.getInstance().loadingDialog!=null) {
                Index.getInstance().loadingDialog.dismiss();
            }
            // Text and the save button are made visible on every successful bind, whatever state
            // the layout or the recycled holder left them in.
            holder.saveButton.setAlpha(0.8f);
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.dayText.setVisibility(View.VISIBLE);
            holder.tempText.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.VISIBLE);
            holder.humidityText.setVisibility(View.VISIBLE);

            // The column is set to the full screen size, so each row fills the viewport.
            ViewGroup.LayoutParams layout= holder.columnLayout.getLayoutParams();
            layout.width=currentWidth;
            layout.height=currentHeight;
            holder.columnLayout.setLayoutParams(layout);
            holder.columnLayout.setVisibility(View.VISIBLE);
        }catch (Throwable e){
            holder.columnLayout.setVisibility(View.GONE);
        }
    }
}
