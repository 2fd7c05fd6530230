/*
 * Supplies French wording for the same set of interface texts by extending Strings and assigning
 * its inherited fields inside the constructor. Each statement stores a fixed literal and nothing
 * is derived, so a freshly built instance already holds its final text. Fields not assigned here
 * keep the value Strings provides. Several strings hold format specifiers (%d, %1.0f) or bracketed
 * tokens, which are filled in later by whatever formats them. Those markers have to keep their
 * exact form when the French wording is revised.
 */
package im.getsocial.sdk.core.strings;

/**
 * Adds no members; the class exists only to run the constructor below. Because the targets are
 * inherited fields, a field renamed or removed in Strings shows up here as a compile error rather
 * than a missing translation at run time.
 */
public class fr extends Strings {

  /**
   * The Strings constructor runs first, so these assignments replace any defaults it set. None of
   * the statements reads another field, so their order can change freely and adding a line affects
   * only that one field.
   */
  public fr() {
    LogInConnectWithFacebook = "Se connecter avec Facebook";
    LogInWithEmail = "Se connecter par e-mail";
    SignUpTitle = "Inscription";
    SignInTitle = "Connexion";
    TermsAndConditionsText = "En créant un compte, vous acceptez nos Modalités et Conditions.";
    TermsAndConditions = "Modalités et Conditions";
    OkButton = "Ok";
    OrText = "OU";
    BackButton = "Retour";
    NextButton = "Suivant";
    CancelButton = "Annuler";
    PostButton = "Publier";
    SendButton = "Envoyer";
    SaveButton = "Enregistrer";
    ConnectionLostTitle = "Connexion perdue";
    ConnectionLostMessage = "Oh là... On dirait que votre connexion Internet ne fonctionne plus. Veuillez vous reconnecter.";
    NoInternetConnection = "Pas de connexion Internet";
    LeaveButton = "Quitter";
    Followers = "Abonnés";
    Following = "Abonné";
    CopyContentTitle = "Options de message";
    PullDownToRefresh = "Tirer vers le bas pour actualiser";
    PullUpToLoadMore = "Tirer vers le haut pour charger plus";
    ReleaseToRefresh = "Lâcher pour actualiser";
    ReleaseToLoadMore = "Lâcher pour charger plus";
    ErrorAlertMessageTitle = "Oups!";
    ErrorAlertMessage = "Oups, quelque chose n'a pas bien fonctionné. Veuillez réessayer.";
    InviteFriends = "Inviter des amis";
    TimestampJustNow = "en ce moment";
    // Each timestamp pattern formats a floating-point value with no decimal places and a minimum
    // width of 1. Used with String.format, it needs a float or double argument; an Integer raises
    // IllegalFormatConversionException. For example, 7.0 minutes gives "7m" and 59.6 seconds
    // rounds half-up to "60s". The unit suffixes are single letters rather than French words.
    TimestampSeconds = "%1.0fs";
    TimestampMinutes = "%1.0fm";
    TimestampHours = "%1.0fh";
    TimestampDays = "%1.0fd";
    TimestampWeeks = "%1.0fw";
    TimestampYesterday = "Hier";
    TakeScreenshotOption = "Prendre capture d'écran";
    TakePhotoOption = "Prendre photo";
    ChooseExistingPhotoOption = "Choisir existante";
    ChoosePhoto = "Choisir image";
    RetakePhotoButton = "Reprendre";
    UsePhotoButton = "Utiliser";
    MenuTitle = "Social Bar";
    LogInTitle = "Connexion";
    LogInEmailPlaceholder = "E-mail ou nom d'utilisateur";
    LogIn = "Connexion";
    LogInForgotPassword = "Mot de passe oublié ?";
    LogInSignUp = "Inscription par e-mail";
    LogInEmailEmptyErrorMessage = "Veuillez saisir votre e-mail ou nom d'utilisateur pour nous dire qui vous êtes";
    LogInPasswordEmptyErrorMessage = "Nous ne pouvons pas vous laisser entrer sans mot de passe !";
    LogInInvalidCredentialsErrorMessage = "Nous n'avons pas de compte avec ces informations";
    // The six-character password minimum stated here, and the four-character username minimum a
    // few lines below, are only part of the message. Nothing in this class checks input against
    // them, so they need manual updates if the validation rules change.
    SignUpPasswordInvalidErrorMessage = "Votre mot de passe doit comporter au moins 6 caractères";
    SignUpUsernamePlaceholder = "Nom d'utilisateur";
    EmailTitle = "E-mail";
    PasswordTitle = "Mot de passe";
    SignUpPassword2Placeholder = "Ressaisir le mot de passe";
    SignUpUsernameEmptyErrorMessage = "Quel sera votre nom d'utilisateur ?";
    SignUpEmailEmptyErrorMessage = "Veuillez saisir l'e-mail que vous souhaitez utiliser pour vous connecter";
    SignUpEmailInvalidErrorMessage = "Hmm, ça ne semble pas être exact. Veuillez vérifier et réessayer !";
    SignUpPasswordEmptyErrorMessage = "Vous devez sélectionner un mot de passe pour garder votre compte privé";
    SignUpReenterPasswordEmptyErrorMessage = "Entrez à nouveau votre mot de passe pour vérifier";
    SignUpPasswordMismatchErrorMessage = "Les mots de passe ne correspondent pas. Essayez encore.";
    SignUpUsernameInUseErrorMessage = "Désolé, ce nom d'utilisateur est pris !";
    SignUpEmailInUseErrorMessage = "Nous avons déjà un compte pour cette adresse e-mail...";
    SignUpGenericErrorMessage = "Oups, quelque chose n'a pas bien fonctionné. Veuillez réessayer.";
    SignUpUsernameInvalidErrorMessage = "Le nom d'utilisateur doit être au minimum de 4 caractères. Sans espaces ni caractères spéciaux.";
    ForgotPasswordTitle = "Mot de passe oublié ?";
    ForgotPasswordDirections = "Pas de problème, il suffit d'entrer l'e-mail que vous avez utilisé pour vous inscrire et nous vous enverrons un lien pour en créer un nouveau !";
    RememberPasswordConfirmationTitle = "L'e-mail a été envoyé";
    // The seven-day link lifetime is only written into the message. This class does not read it
    // from any configuration, so the sentence must be edited by hand to stay accurate.
    RememberPasswordConfirmationDirections = "Veuillez rechercher un e-mail de notre part dans votre boîte de réception (ou le dossier spam) avec un lien de réinitialisation de mot de passe. Ce lien expirera dans 7 jours.";
    RememberPasswordEmailEmptyErrorMessage = "Nous avons besoin de votre adresse e-mail pour envoyer un lien de réinitialisation de mot de passe";
    RememberPasswordEmailInvalidErrorMessage = "Il y a quelque chose qui ne va pas avec cette adresse e-mail";
    RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, nous n'avons pas de compte pour cette adresse e-mail";
    ActivityTitle = "Activité";
    ActivityNewStatusButton = "Statut";
    ActivityNewPhotoButton = "Photo";
    ActivityPostPlaceholder = "Dites quelque chose !";
    ActivityAllNoActivitiesPlaceholderTitle = "Aucune activité";
    ActivityAllNoActivitiesPlaceholderMessage = "Il n'y a pas encore d'activité ici. Pourquoi ne commencez-vous pas quelque chose ?";
    // %d expects an integral count, so 5 gives "5 nouvelles activités". The following field is the
    // singular form, giving "1 nouvelle activité" for a count of one.
    ActivityMoreActivityButton = "%d nouvelles activités";
    ActivityOneMoreActivityButton = "%d nouvelle activité";
    ActivityInAppPurchaseAnonymousUser = "Quelqu'un";
    ActivityInAppPurchaseCTA = "Le prendre maintenant";
    ViewCommentsLink = "commentaires";
    ViewCommentLink = "commentaire";
    CommentsTitle = "Commentaires";
    CommentsPostPlaceholder = "Laisser un commentaire";
    CommentsMoreCommentsButton = "Afficher les anciens commentaires";
    // LikesTitle formats an integer count, so 3 gives "3 aime". ViewLikesLink and ViewLikeLink
    // hold the same word "aime", so plural and singular read identically whichever of the two is
    // picked for a given count.
    LikesTitle = "%d aime";
    ViewLikesLink = "aime";
    ViewLikeLink = "aime";
    ProfileSendChatMessageButton = "Démarrer le chat";
    UploadProfilePictureFailure = "Échec du téléchargement de votre photo, veuillez recommencer";
    LeaderboardsListTitle = "Classements";
    LeaderboardNoScore = "Aucun score pour l'instant";
    LeaderboardRank = "Rang";
    LeaderboardWorldButton = "Monde";
    LeaderboardSuggestedPlayers = "Suggéré";
    LeaderboardPlaceholderTitle = "Oh non !";
    LeaderboardWorldNoScoresMessage = "Aucun joueur n'a soumis de score pour ce classement. Soyez le premier !";
    AchievementsTitle = "Accomplissements";
    SettingsTitle = "Paramètres";
    SettingsItemLogOut = "Se déconnecter";
    AchievementUnlockTitle = "Accomplissement déverrouillé !";
    TopNotificationHighscoreMessageLoggedIn = "Nouveau record enregistré !";
    TopNotificationSaveGameMessageLoggedIn = "Magnifique, vous en faites partie ! Maintenant tout sera enregistré.";
    TopNotificationAchievementMessageLoggedOut = "Voulez-vous enregistrer cet accomplissement ?";
    TopNotificationHighscoreMessageLoggedOut = "Voulez-vous enregistrer ce score ?";
    TopNotificationSaveGameMessageLoggedOut = "Oh, oh, vous n'êtes pas connecté, donc rien ne sera sauvegardé";
    TopNotificationButtonLoggedOut = "Voir";
    NotificationTitle = "Notifications";
    // The **…** markers and [OTHER_USER_DISPLAY_NAME] are literal characters here, and this class
    // performs no substitution. A translation must keep the token spelled exactly, brackets and
    // capitals included, so that the other user's name can still be inserted at that position. The
    // same holds for the three notification strings that follow.
    NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]**  a commenté sur votre activité, dites quelque chose en retour...";
    NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** a aimé votre activité, OMG !";
    NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  a aimé votre commentaire, bon travail.";
    NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  vous suit, vous êtes si populaire !";
    NotificationPlaceholderTitle = "Aucune notification ?";
    NotificationPlaceholderMessage = "Personne n'a aimé ou commenté votre activité pour l'instant.";
    NotificationPlaceholderButton = "Publier l'activité";
    ChatListTitle = "Chat";
    ChatListPlaceholderTitle = "Salut !";
    ChatListPlaceholderMessage = "Vous n'avez pas de discussions. Allez, soyez social !";
    ChatListInviteFriendsPlaceholderMessage = "Inviter des amis à démarrer un chat!";
    ChatInputFieldPlaceholder = "Dites quelque chose !";
    ChatListBlockUser = "Bloquer";
    ChatViewTimestampYesterday = "Hier";
    ChatViewMessageFailure = "Votre message n'a pas pu être remis. Réessayez plus tard.";
    ChatLogInFailure = "Chat actuellement indisponible";
    ChatListCreateGroup = "Créer nouveau groupe";
    GroupChatCreateNoFollowingsAlertMessage = "Vous devez suivre quelques utilisateurs pour créer un groupe de discussion.";
    GroupChatRemoveUser = "Supprimer";
    GroupChatAddParticipants = "Ajouter participants";
    GroupNameHint = "Entrer nom du groupe";
    CreateGroupTitle = "Créer Groupe";
    EditGroupTitle = "Modifier Groupe";
    GroupChatNoName = "Veuillez entrer un nom de groupe";
    GroupChatNoParticipants = "Un groupe nécessite au moins 2 participants";
    ChatUploadImageFail = "Échec de l'envoi. Appuyer pour réessayer. ";
    ChatListImageText = "Image";
    ChatMessageUpdateGame = "Votre ami doit mettre à jour l'appli pour chatter.";
    NewChatToolTip = "Commencer à parler";
    // [APP_NAME] and [APP_INVITE_URL] remain raw tokens in this string and in the email subject
    // below. Both must stay intact for the invite to show the app name and its link after
    // substitution.
    InviteByMessageMessage = "Yo ! Rejoins-moi sur [APP_NAME], c'est génial! [APP_INVITE_URL] ";
    InviteByEmailSubject = "Rejoins-moi sur [APP_NAME]";
  }

}
