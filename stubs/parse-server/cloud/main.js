// Cloud code. sendPush: the users whose location lies within `distance` km of (lat, lng) are sent
// the push on their channels spotspotapp<userId>; delivery is recorded in records/push.jsonl.
const { record } = require('../records');

Parse.Cloud.define('sendPush', async (request) => {
  const { lat, lng, distance, alert, objectId, pet_type } = request.params;
  const query = new Parse.Query(Parse.User);
  query.withinKilometers('location', new Parse.GeoPoint(Number(lat), Number(lng)), Number(distance), false);
  const users = await query.find({ useMasterKey: true });
  record('push', {
    channels: users.map((user) => 'spotspotapp' + user.id),
    data: { alert, objectId, pet_type },
  });
  return { success: true };
});
