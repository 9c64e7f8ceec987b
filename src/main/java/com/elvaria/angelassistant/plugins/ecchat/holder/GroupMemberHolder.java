/*
 * Binds one group-member row of a list. onIinitialledView inflates the row and keeps its views in
 * fields, onInstalledDate fills them from a LiteGroupMember, and onWipedData blanks the texts, so
 * each holder serves one row and inflation must come before binding. What a row shows depends on
 * isMyGroup, isMyDiscuss and group, which the caller sets beforehand: they choose the role label
 * and whether the mute and kick buttons appear. While binding, a missing or digit-bearing name may
 * be refreshed from the contact record and saved, and the two buttons are wired to
 * GroupMemberManager calls for that member.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.selfViews.CircleImageView;

import java.util.regex.Pattern;

/**
 * 群成员操作视图
 */
public class GroupMemberHolder implements ViewReusability<LiteGroupMember> {
    
    private int                 itemCount 				=   0;
    
    private CircleImageView 	memberIcon 				= 	null;
    
    private TextView 	   		memberName 				= 	null;
    
    private TextView 			memberRoleView 			=	null;
    
    private Button		 		memberGaged				=   null;
    
    private Button 				memberKicked			=  	null;
    
    private boolean             isMyGroup               =   false;
    
    /**
     * When true, an owner is labelled "管理员" instead of "群主", and the mute button stays hidden for
     * every member.
     */
    private boolean             isMyDiscuss             =   false;
    
    private AvatarImageLoader 	myImageLoader			= 	null;  
    
    private LiteGroup 		    group 			    	= 	null;
    
    private String 			 	memberIconPath			= 	"";
    
    /**
     * Label shown before the name and used to pick the default avatar; any empty sex from the
     * entity falls back to this same "男".
     */
    private String 			 	memberSex				= 	"男";
    
    private String 			 	mVoipAccount			= 	"";
    
    private String           	hintText                =   "";
    /**
     * Create an instance.
     */
    public GroupMemberHolder() {
        if(myImageLoader == null) {
        	myImageLoader = new AvatarImageLoader(AppContext.appContext);  //定义图像加载器  
        }
    }
    

    public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@SuppressWarnings("deprecation")
	@Override
    public View onIinitialledView(LayoutInflater layInflater ,
			final LiteGroupMember entity , final int position) {
    	View convertView = layInflater.inflate(R.layout.layout_listitem_chat_group_member, null);
    	memberName = (TextView)convertView.findViewById(R.id.memberName);
    	memberRoleView = (TextView)convertView.findViewById(R.id.memberRole);
    	memberGaged = (Button)convertView.findViewById(R.id.memberGaged);
    	memberKicked = (Button)convertView.findViewById(R.id.memberKicked);
    	memberIcon = (CircleImageView)convertView.findViewById(R.id.memberIcon);
    	memberIcon.setBorderWidth(2);
        memberIcon.setBorderColor(AppContext.appContext
                    .getResources().getColor(R.color.white));
    	return convertView;
    }

	@Override
    public void onInstalledDate(final LiteGroupMember entity , final int position) {
    	// Nothing is bound while no local user exists, and nothing is bound for a null entity or
    	// one without an account, so the row keeps whatever text it had.
    	if(!DBHandleHelper.isExistUser()) {
    	    return;
    	}
		if(entity == null || TextUtils.isEmpty(entity.getVoipaccount())) {
			return;
		}
		mVoipAccount = entity.getVoipaccount();
		// Role 1 only selects the label text and its yellow background here; the button visibility
		// set in this branch is replaced further down by the isMyGroup checks.
		boolean isGroupOwner = entity.getRole() == 1;
		if(isGroupOwner) {
		    if(isMyDiscuss) {
		        this.hintText = "管理员";
            } else {
                this.hintText = "群主";
            }
		    memberRoleView.setBackgroundResource(R.drawable.shape_default_cycle_yellow_button_bg);
	        memberRoleView.setVisibility(Button.VISIBLE);
	        memberGaged.setVisibility(Button.GONE);
	        memberKicked.setVisibility(Button.GONE);
		} else {
		    this.hintText = "成员";
		    memberRoleView.setBackgroundResource(R.drawable.shape_default_cycle_gray_button_bg);
		    memberRoleView.setVisibility(Button.VISIBLE);
		    memberGaged.setVisibility(Button.VISIBLE);
            memberKicked.setVisibility(Button.VISIBLE);
		}
        // A name that is empty or contains any digit triggers a refresh from the contact record,
        // which is also written back to the member table. The text shown here comes from the
        // entity after that refresh.
        final String name = entity.getDisplayName();
        // matches() needs the whole name to match, so the surrounding .* let a digit anywhere
        // count: "user01" triggers the refresh, "Ann" does not.
        final Pattern pattern = Pattern.compile(".*\\d+.*");
        if(TextUtils.isEmpty(name) || pattern.matcher(name).matches()) {
            final LiteContacts contacts = ContactManager.getContactsById(mVoipAccount);
            if(contacts != null) {
                entity.update(contacts);
                GroupMemberManager.getMemberDao().update(entity);
            }
        }
		String text = entity.getDisplayName();
		if(TextUtils.isEmpty(text)) { 
			text = mVoipAccount;
		}
		// From here mVoipAccount holds the label text, either the display name or, when that is
		// empty, the account itself.
		mVoipAccount = text;
		memberIconPath = entity.getAvatarIconPath();
		String sex = entity.getMemberSex();
		if(TextUtils.isEmpty(sex)) { sex = "男"; }
		memberSex = sex;
        memberRoleView.setText(hintText);
		// Shown as sex, dash, name, for example "女 - Alice".
		memberName.setText(memberSex + " - " + mVoipAccount);
		// Final button rules: outside my group both are hidden; in my discussion group only
		// non-owners get the kick button; in my ordinary group non-owners get both; the owner row
		// never gets either.
		if(!isMyGroup) {
		    memberGaged.setVisibility(Button.GONE);
		    memberKicked.setVisibility(Button.GONE);
		} else {
		    if(isMyDiscuss) {
		        if(isGroupOwner(entity)) {
		            memberGaged.setVisibility(Button.GONE);
	                memberKicked.setVisibility(Button.GONE);
		        } else {
		            memberGaged.setVisibility(Button.GONE);
	                memberKicked.setVisibility(Button.VISIBLE);
		        }
		        
		    } else {
		        if(isGroupOwner(entity)) {
	                memberGaged.setVisibility(Button.GONE);
	                memberKicked.setVisibility(Button.GONE);
	            } else {
	                memberGaged.setVisibility(Button.VISIBLE);
	                memberKicked.setVisibility(Button.VISIBLE);
	            }
		    }
		}
		// The state is captured at bind time, so a click always requests the opposite of what this
		// bind saw; the button text only changes when the row is bound again.
		final boolean isGaged = entity.isIsban();
		if(isGaged) {
		    memberGaged.setText("已禁言");
		} else {
		    memberGaged.setText("禁言");
		}
		memberGaged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberManager.forbidMemberSpeakStatus(
                		entity.getGroup_id(), entity.getVoipaccount(), !isGaged);
            }
        });
		memberKicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberManager.removerMember(entity.getGroup_id(), entity.getVoipaccount());
            }
        });
		// Without an icon path the sex-based default is shown at once; otherwise the path is
		// appended to a fixed server prefix and a failed load falls back to the same default.
		if (TextUtils.isEmpty(memberIconPath)) {
			onSetPhotoFromDefault(memberIcon , memberSex);
		} else {
			myImageLoader.onLoadImage("http://server.example/" + memberIconPath , memberIcon ,
					memberSex, new AvatarImageLoader.OnImageLoaderListener() {
						@Override
						public void onLoadFailure(ImageView image) {
							onSetPhotoFromDefault(image , memberSex);
						}
						@Override
						public void onLoadComplete(ImageView image, Bitmap bitmap) {
							image.setImageBitmap(bitmap);
						}
			 });
		}
        
	}
	
	/**
	 * Compares the member account with the owner of the group given through setGroup, so setGroup
	 * must run before a row reaches the isMyGroup branch.
	 */
	public boolean isGroupOwner(LiteGroupMember member) {
	    return member.getVoipaccount().equals(group.getOwner());
	}
	
	/**
	 * Only the exact text "女" selects the girl image; empty or any other value gives the boy
	 * image.
	 */
	private void onSetPhotoFromDefault(ImageView image , String sex) {
		Integer drawableId = R.drawable.ic_default_effigy_boy;
		if(!TextUtils.isEmpty(sex) && sex.equals("女")) {
			drawableId = R.drawable.ic_default_effigy_girl;
		}
		image.setImageResource(drawableId);
	}
	
	/**
	 * Clears only the three texts; icon, button visibility and listeners stay until the next bind
	 * sets them again.
	 */
	@Override
    public void onWipedData(int position) {
    	memberName.setText("");
    	memberRoleView.setText("");
    	memberGaged.setText("");
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean isMyGroup) {
        this.isMyGroup = isMyGroup;
    }


    public boolean isMyDiscuss() {
        return isMyDiscuss;
    }


    public void setMyDiscuss(boolean isMyDiscuss) {
        this.isMyDiscuss = isMyDiscuss;
    }


    public LiteGroup getGroup() {
        return group;
    }


    /**
     * Read during binding for the owner comparison, so it should be set before rows are bound.
     */
    public void setGroup(LiteGroup group) {
        this.group = group;
    }
    
}
